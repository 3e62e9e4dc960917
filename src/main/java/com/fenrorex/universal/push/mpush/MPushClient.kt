/*
 * Implements IPush over an mpush connection. startPush hands a PushStarter to the common executor,
 * which uses buildConnection to configure a builder from the PushConfig and this client's fixed
 * settings, then stores and starts the connection. Every later send or control call goes through
 * the nullable connection field, so before the starter finishes or after destroy, calls do nothing
 * or return an error code. Events reach the PushEventListener through the shared
 * PushEventForwarder, and the config is persisted in PushPreferences so retryRestart can rebuild
 * from it.
 */
package com.fenrorex.universal.push.mpush

import android.content.Context
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.universal.app.ConfigHolder
import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.network2.HttpDnsResolver
import com.fenrorex.universal.push.HttpProxyCallback
import com.fenrorex.universal.push.HttpProxyRequest
import com.fenrorex.universal.push.IPush
import com.fenrorex.universal.push.PushConfig
import com.fenrorex.universal.push.PushEventListener
import com.fenrorex.universal.push.PushPreferences
import com.fenrorex.universal.thread.ThreadPoolManager
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class MPushClient(private val context: Context) : IPush {

    /**
     * Set only by buildConnection and returned by getPushConfig; stays null until a connection is
     * first built.
     */
    private var config: PushConfig? = null
    /**
     * Null until PushStarter builds it and again after destroy; hasStarted checks only this field,
     * not whether the connection is running.
     */
    internal var connection: com.mpush.a.a_2? = null
    internal var listener: PushEventListener? = null

    // 服务端 RSA 公钥
    private val cryptoKey =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQvA3cAJgx2Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTorcgi79M5uVX9/jMv2Ggb2XAeZhlLD28fHwIDAQAB"

    // client版本
    private val version = "1.0"

    // 运行目录
    private val storageDir = context.cacheDir.absolutePath + "/.mpush"

    private val secureFlag = true

    // 是否运行调试日志
    private var loggable = true

    /**
     * Lets only one PushStarter run at a time; a start requested while another is in progress is
     * dropped, not queued.
     */
    internal val starting = AtomicBoolean(false)
    /**
     * One forwarder is reused for every connection built, so the listener set through callback
     * survives restarts.
     */
    internal val connectionListener = PushEventForwarder(this)

    override fun hasStarted(): Boolean {
        return connection != null
    }

    override fun hasRunning(): Boolean {
        return connection?.isRunning() ?: false
    }

    /**
     * A missing or stopped connection triggers retryRestart and reports false; only a running
     * connection is asked for its own health check.
     */
    override fun healthCheck(): Boolean {
        var isHealth = connection?.isRunning() ?: false

        if (isHealth) {
            isHealth = connection?.healthCheck() ?: false
            Logger.debug("mpush, health check, state = $isHealth")
        } else {
            retryRestart()
            Logger.error("mpush, health check, retry restart push")
        }
        return isHealth
    }

    override fun startPush(pushConfig: PushConfig) {
        ThreadPoolManager.getInstance().getCommonExecutor().execute(PushStarter(this, pushConfig))
    }

    /**
     * With no connection, restarts from the saved config when checkConfig accepts it, and an
     * IllegalArgumentException inside the try gives false; with a connection, it passes true to
     * onNetworkChanged instead of rebuilding.
     */
    override fun retryRestart(): Boolean {
        if (!hasStarted()) {
            val config = PushPreferences.loadMPushConfig(context)
            Logger.info("mpush, retry restart push")

            try {
                if (ConfigHolder.AppInfoHolder.checkConfig(config)) {
                    startPush(config)
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                return false
            }
        } else {
            onNetworkChanged(true)
        }

        return true
    }

    override fun pausePush() {
        connection?.stop()
    }

    override fun resumePush() {
        connection?.start()
    }

    /**
     * Nulling the field makes hasStarted false, so a later retryRestart rebuilds instead of only
     * signalling a network change.
     */
    override fun destroy() {
        connection?.destroy()
        connection = null
    }

    override fun onNetworkChanged(state: Boolean) {
        connection?.a(state)
    }

    /**
     * Requires a started client and non-empty account and tags; the binding is saved into the
     * stored config before it reaches the connection, so a rebuild from PushPreferences keeps it.
     */
    override fun bindAccount(account: String, tags: String): Boolean {
        if (!hasStarted()) {
            Logger.error("mpush, bind account failure, client no start")
            return false
        }

        return if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(tags)) {
            val config = PushPreferences.loadMPushConfig(context)
            // account info
            config.account = account
            config.tags = tags
            Logger.debug("mpush, bindAccount : $account")
            PushPreferences.saveMPushConfig(context, config)
            connection?.a(account, tags)
            true
        } else {
            Logger.error("mpush, bind account failure, account=$account, tags=$tags")
            false
        }
    }

    override fun unbindAccount() {
        connection?.c()
    }

    override fun sendAck(tag: Int, content: ByteArray) {
        connection?.a(tag, content)
    }

    /**
     * 10001 means no connection, 10002 a connection that is not running, 0 ready; every send
     * method returns this code and sends only on 0.
     */
    private fun checkConnectionState(): Int {
        val code = when {
            connection == null -> 10001
            !connection!!.isRunning() -> 10002
            else -> 0
        }
        return code
    }

    override fun sendBinary(content: ByteArray): Int {
        val state = checkConnectionState()
        if (state == 0) {
            connection?.b(com.mpush.a.n.a_2(content))
        }
        return state
    }

    override fun sendBinary(tag: Int, content: ByteArray): Int {
        val state = checkConnectionState()
        if (state == 0) {
            connection?.b(tag, com.mpush.a.n.a_2(content))
        }

        return state
    }

    override fun sendPush(content: ByteArray): Int {
        val state = checkConnectionState()
        if (state == 0) {
            connection?.a(com.mpush.a.n.a_2(content))
        }
        return state
    }

    override fun sendPush(type: Int, content: ByteArray): Int {
        val state = checkConnectionState()
        if (state == 0) {
            connection?.a(type, com.mpush.a.n.a_2(content))
        }
        return state
    }

    /**
     * Only the two audio types are accepted; any other type returns 10005 and sends nothing. A
     * connection error code wins, because the type is checked only when state is 0.
     */
    override fun sendPush(type: Int, tag: Int, content: ByteArray): Int {
        var state = checkConnectionState()
        if (state == 0) {
            val pushType = when (type) {
                Constant.audioConfigType -> com.mpush.a.m.a_2.AUDIO_CONFIG
                Constant.audioStreamType -> com.mpush.a.m.a_2.AUDIO_STREAM
                else -> {
                    state = 10005
                    Logger.error("mpush no support push command : $type")
                    null
                }
            }

            if (pushType != null) {
                connection?.a(pushType, tag, com.mpush.a.n.a_2(content))
            }
        }
        return state
    }

    /**
     * @description redirect HTTP request through the mpush connection
     */
    override fun sendHttpProxy(
        url: String,
        httpBody: HttpProxyRequest,
        callback: HttpProxyCallback?
    ) {
        // The body is the JSON of httpBody in the push encoding, sent to url plus "/push" with 10
        // seconds passed as 10000 ms; with no connection the request is dropped and the callback
        // never fires.
        val requestMSg = GsonHolder.getGson().toJson(httpBody)
        val bodyByte = requestMSg.toByteArray(Constant.PUSH_ENCODE)
        val request = com.mpush.a.l.b_2(1.toByte(), url + "/push")
        request.a(bodyByte, "application/json; charset=utf-8")
        request.a(TimeUnit.SECONDS.toMillis(10).toInt())
        request.a(HttpResponseForwarder(callback))
        connection?.a(request)
    }

    override fun logEnabled(enabled: Boolean) {
        loggable = enabled
    }

    override fun callback(callback: PushEventListener) {
        listener = callback
    }

    override fun getPushConfig(): PushConfig? {
        return config
    }

    companion object {
        /**
         * Fills a new builder but neither attaches the listener nor builds it; that is left to
         * PushStarter. The config is saved and recorded before any connection exists, so
         * retryRestart reuses it even if this start fails.
         */
        fun buildConnection(client: MPushClient, pushConfig: PushConfig): com.mpush.b.c_2 {
            ConfigHolder.AppInfoHolder.checkConfig(pushConfig)
            val builder = com.mpush.b.c_2.z()
            builder.d(client.cryptoKey)
            builder.a(
                pushConfig.url + PushPreferences.getBPushQuery(client.context)
            )
            builder.c(pushConfig.devid)
            builder.b(client.version)
            builder.a(MPushLogger())
            builder.b(client.loggable)
            builder.e(client.storageDir)
            builder.a(client.secureFlag)
            builder.f(pushConfig.tags)
            builder.g(pushConfig.account)
            builder.a(HttpDnsResolver.getInstance(client.context).httpDns)

            PushPreferences.saveMPushConfig(client.context, pushConfig)
            Logger.info("mpush connect, url = ${pushConfig.url}, account = ${pushConfig.account}, device = ${pushConfig.devid}")
            client.config = pushConfig
            return builder
        }

    }

}
