/*
 * Initializes the iFlytek speech SDK with an app id from the stored key config or a built-in
 * fallback, and turns its recognition JSON into plain text. initIflytek runs on a background
 * thread guarded by an atomic flag. Until a shared-preferences marker has been set, that thread
 * makes sure Wi-Fi is enabled before initializing, and it sets the marker afterward. Later runs
 * initialize directly. The two parsers join the "w" strings found under "ws" and "cw": one reads
 * them at the top level, the other under cn.st.rt.
 */
package com.fenrorex.library.iflytek

import android.content.Context
import android.text.TextUtils
import com.fenrorex.device.ApiKeys
import com.fenrorex.universal.audio.ConfigRepository
import com.iflytek.cloud.Setting
import com.iflytek.cloud.SpeechUtility
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.util.concurrent.atomic.AtomicBoolean

object Iflytek {

    /**
     * True while a background init is in progress. A call whose thread loses compareAndSet does
     * nothing, and it is not queued.
     */
    private val isRunning = AtomicBoolean(false)

    //pre. iflytek init
    fun initIflytek(context: Context) {
        Thread {
            if (isRunning.compareAndSet(false, true)) {
                // The marker is written only after startInitIflytek returns on this first-run
                // path.
                if (!isInitIflytek(context)) {
                    // Wi-Fi is turned on through WifiHelper when it is disabled. Otherwise init
                    // starts at once; both branches then call startInitIflytek.
                    if (!WifiHelper.isWifiEnabled(context)) {
                        WifiHelper.enableWifiBlocking(context)
                        startInitIflytek(context)
                    } else {
                        startInitIflytek(context)
                    }
                    setIflytekInit(context)
                } else {
                    startInitIflytek(context)
                }
                isRunning.set(false)
            }
        }.start()
    }

    /**
     * Runs init on the caller's thread, with no running flag, no Wi-Fi step and no marker update.
     */
    fun initIflytekSynch(context: Context) {
        startInitIflytek(context)
    }

    internal fun startInitIflytek(context: Context) {
        val config = ConfigRepository.getKeyConfig(context, 0)
        var appid = config?.recognizer?.appid

        // Falls back to ApiKeys whenever the stored config has no recognizer app id, including
        // when no config is stored.
        if (config == null || config.recognizer == null || appid == null) {
            appid = ApiKeys.getIflytekAppid()
        }

        // The SDK takes comma-separated key=value pairs. Only appid varies; force_login and
        // net_check are fixed.
        val param = "appid=${appid},force_login=true,net_check=false"
        SpeechUtility.createUtility(context, param)
        Setting.setShowLog(false)
    }

    /**
     * The marker lives under key "init" in the "iflytek-init" preferences and defaults to false,
     * so a fresh install counts as not initialized. apply() writes it asynchronously.
     */
    internal fun isInitIflytek(context: Context) = context.getSharedPreferences("iflytek-init", Context.MODE_PRIVATE).getBoolean("init", false)
    internal fun setIflytekInit(context: Context) {
        context.getSharedPreferences("iflytek-init", Context.MODE_PRIVATE).edit().putBoolean("init", true).apply()
    }

    /**
     * Takes only the first "cw" candidate of each "ws" entry. Example:
     * {"ws":[{"cw":[{"w":"he"}]},{"cw":[{"w":"llo"}]}]} gives "hello". On malformed JSON or a
     * missing key it returns the words appended before the failure.
     */
    fun parserIatResult(json: String): String {
        val ret = StringBuffer()
        try {
            val joResult = JSONObject(JSONTokener(json))
            val words = joResult.getJSONArray("ws")
            for (i in 0..(words.length() - 1)) {
                val items = words.getJSONObject(i)
                val weArray = items.getJSONArray("cw")
                val we = weArray.getJSONObject(0)
                val word = we.getString("w")
                ret.append(word)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ret.toString()
    }

    /**
     * Walks cn.st.rt[i].ws[m].cw[n].w and, unlike parserIatResult, appends every "cw" candidate.
     * Null or empty input returns "". Absent or JSON-null keys at any level are skipped rather
     * than treated as errors.
     */
    fun parserStreamResult(s: String?): String {
        val sb = StringBuilder()
        if (TextUtils.isEmpty(s)) {
            return ""
        }
        try {
            val json = JSONObject(s)
            if (json.has("cn")) {
                if (!json.isNull("cn")) {
                    val cn = json.getJSONObject("cn")
                    if (cn.has("st")) {
                        if (!cn.isNull("st")) {
                            val st = cn.getJSONObject("st")
                            if (st.has("rt")) {
                                if (!st.isNull("rt")) {
                                    val rt = st.getJSONArray("rt")
                                    if (rt != null && rt.length() > 0) {
                                        for (i in 0..(rt.length() - 1)) {
                                            val js = rt.getJSONObject(i)
                                            if (js != null) {
                                                if (js.has("ws")) {
                                                    if (!js.isNull("ws")) {
                                                        val ws = js.getJSONArray("ws")
                                                        if (ws != null && ws.length() > 0) {
                                                            for (m in 0..(ws.length() - 1)) {
                                                                val jsword = ws.getJSONObject(m)
                                                                if (jsword != null) {
                                                                    if (jsword.has("cw")) {
                                                                        if (!jsword.isNull("cw")) {
                                                                            val cw = jsword.getJSONArray("cw")
                                                                            if (cw != null && cw.length() > 0) {
                                                                                for (n in 0..(cw.length() - 1)) {
                                                                                    val jswordcw = cw.getJSONObject(n)
                                                                                    if (jswordcw != null) {
                                                                                        if (jswordcw.has("w")) {
                                                                                            if (!jswordcw.isNull("w")) {
                                                                                                val word = jswordcw.getString("w")
                                                                                                sb.append(word)
                                                                                            }
                                                                                        }
                                                                                    } else {
                                                                                        // This exception is caught below, which stops the
                                                                                        // walk and keeps the text built so far.
                                                                                        throw NullPointerException()
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    throw NullPointerException()
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                throw NullPointerException()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Any parse error is only printed, so the caller receives the partial text and cannot
            // tell it from a complete result.
            ex.printStackTrace()
        }
        return sb.toString()
    }
}
