/*
 * Gathers network helpers: formatting a named interface's hardware address, checking whether the
 * active connection is up, classifying it into this object's own type codes, and fetching public
 * IP details over HTTP. The four get accessors expose those codes, 0 to 3, for comparison with the
 * result of getNetworkType. isNetworkConnected and getNetworkType both read activeNetworkInfo,
 * which is null when no network is active. fetchIpInfo makes a blocking call, so it must run off
 * the main thread.
 */
package com.fenrorex.universal.audio

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import com.fenrorex.universal.network2.RetrofitProvider
import okhttp3.Request
import java.io.IOException
import java.net.NetworkInterface
import java.net.SocketException

object NetworkUtils {
    private val typeUnknown = 0      // 未知网络类型
    private var typeWifi = 1         // wifi
    private var typeEthernet = 2     // 以太网
    private var typeMobile = 3       // 移动网络

     fun getTypeUnknown(): Int {
        return typeUnknown
    }

     fun getTypeWifi(): Int {
        return typeWifi
    }

     fun getTypeEthernet(): Int {
        return typeEthernet
    }

     fun getTypeMobile(): Int {
        return typeMobile
    }

    /**
     * 获取Mac 地址
     * @param name 类型，例如，"wlan0","eth0"
     * */
    fun getMacAddress(name: String): String {
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()){
                val nif = networkInterfaces.nextElement()
                val str = nif.name
                if(TextUtils.isEmpty(str)){
                    continue
                }
                // Matching is by substring, so the first enumerated interface whose name contains
                // the argument and has a hardware address wins.
                if(str.contains(name)){//wlan0  eth0
                    val macBytes = nif.hardwareAddress
                    if (macBytes == null || macBytes.isEmpty()) {
                        continue
                    }

                    val res1 = StringBuffer()
                    for (b in macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A
                        // and 0x1B give "0A:1B:"; the trailing colon is removed next.
                        res1.append(String.format("%02X:", b))
                    }

                    if (res1.isNotEmpty()) {
                        res1.deleteCharAt(res1.length - 1)
                    }
                    return res1.toString()
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }

        // Empty result: no matching interface had a hardware address, or enumeration threw
        // SocketException.
        return ""
    }

    /** 判断 本地网络是否连接  */
     fun isNetworkConnected(context: Context):Boolean
    {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        return ni?.isConnected ?: false
    }

    /** 获取 ConnectivityManager  */
     fun getConnectivityManager(context: Context): ConnectivityManager {
        return context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * 获取网络类型
     * @return 返回 [typeUnknown] [typeWifi] [typeEthernet] [typeMobile]
     */
     fun getNetworkType(context: Context): Int {
        val recvNetworkInfo: NetworkInfo? = getConnectivityManager(context).activeNetworkInfo
        var result = typeUnknown

        // A network that exists but is not connected, or any other transport such as Bluetooth,
        // stays typeUnknown.
        if (recvNetworkInfo != null && recvNetworkInfo.isConnected) {
            when (recvNetworkInfo.type) {
                ConnectivityManager.TYPE_WIFI      -> {
                    result = typeWifi
                }
                ConnectivityManager.TYPE_ETHERNET  -> {
                    result = typeEthernet
                }
                ConnectivityManager.TYPE_MOBILE    -> {
                    result = typeMobile
                }
                else                               -> {}
            }
        }
        return result
    }


    /**
     * 获取公网IP以及地址信息
     * @return 响应中从 '{' 开始的部分，失败时为 null
     */
    fun fetchIpInfo() :String?{
        var res: String? = null
        try {
            val pvUrl = "http://pv.sohu.com/cityjson"
            val okhttp = RetrofitProvider.createDefaultClient()
            val request = Request.Builder().apply {
                get()
                url(pvUrl)
            }.build()
            val response = okhttp.newCall(request).execute()

            if (response.code() == 200){
                val rr = response.body()?.string()
                // 使用搜狐返回格式
                val jsonStart = rr?.indexOf("{") ?: -1
                // Everything before the first '{' is dropped and the rest kept, e.g. body 'x =
                // {"a":1};' yields '{"a":1};'; a body without '{' leaves res null.
                if (jsonStart >=0){
                    res = rr?.substring(jsonStart)
                }
            } else {
                // On 200 the body is read by string(), which closes it; other responses are closed
                // here unread.
                response.close()
            }
        } catch (e: IOException) {
            // Failures are only logged, so null covers network errors, non-200 codes and bodies
            // without '{'.
            e.printStackTrace()
        }
        return res
    }

}
