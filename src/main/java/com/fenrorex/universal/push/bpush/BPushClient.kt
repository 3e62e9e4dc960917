/*
 * Wraps one connection object, built from a PushConfig, and forwards the IPush operations to it.
 * startPush hands a ConnectTask to the shared common executor, and that task builds the connection
 * through buildConfig, stores it in connection and starts it. hasStarted depends only on
 * connection being non-null, and destroy clears it. Every send method runs checkState first and
 * forwards the content only when the result is 0, returning that code either way. Incoming events
 * reach the registered PushEventListener through clientListener, which reads callback at each
 * event, so callback can be set before or after starting.
 */
package com.fenrorex.universal.push.bpush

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

class BPushClient(private val context: Context) : IPush {

    /**
     * Passed to the builder in buildConfig, like version, cachePath and reconnectEnabled, all of
     * which are fixed for the life of this instance.
     */
    private val publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQvA3cAJgx2Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTorcgi79M5uVX9/jMv2Ggb2XAeZhlLD28fHwIDAQAB"
    private val version = "1.0"
    /**
     * Resolved once at construction from the context's cache directory and passed to the builder
     * as its cache path.
     */
    private val cachePath = "${context.cacheDir.absolutePath}/.bpush"
    private val reconnectEnabled = true
    /**
     * Assigned by ConnectTask and set back to null by destroy; every operation here uses a
     * null-safe call, so calls made before starting do nothing.
     */
    internal var connection: a.b.a.a_2? = null
    private var pushConfig: PushConfig? = null
    internal var callback: PushEventListener? = null
    private var logEnabled = true
    /**
     * Lets only one ConnectTask build and start at a time; a task that finds it already true
     * returns without doing anything.
     */
    internal val starting = AtomicBoolean(false)
    /**
     * One adapter per client, attached again on every rebuild, so reconnects keep delivering
     * events to the same callback field.
     */
    internal val clientListener = ClientCallbackAdapter(this)

    override fun hasStarted(): Boolean = connection != null
    override fun hasRunning(): Boolean = connection?.isRunning() ?: false

    /**
     * Returns false whenever the connection is absent or not running, even though a restart may be
     * scheduled by retryRestart.
     */
    override fun healthCheck(): Boolean {
        val running = connection?.isRunning() ?: false
        if (running) {
            val healthCheck = connection?.healthCheck() ?: false
            Logger.info("bpush, health check, state = $healthCheck")
            return healthCheck
        } else {
            retryRestart()
            Logger.warn("bpush, health check, retry restart push")
            return false
        }
    }

    override fun startPush(pushConfig: PushConfig) {
        ThreadPoolManager.getInstance().getCommonExecutor().execute(ConnectTask(this, pushConfig))
    }

    /**
     * Without a connection it reloads the config last saved by buildConfig and starts only if
     * checkConfig accepts it; with a connection it reports the network as available instead. An
     * IllegalArgumentException from checkConfig gives false, and both other paths give true.
     */
    override fun retryRestart(): Boolean {
        if (!hasStarted()) {
            val info = PushPreferences.loadBPushConfig(context)
            Logger.debug("bpush, retry restart push")
            try {
                if (ConfigHolder.AppInfoHolder.checkConfig(info)) {
                    // startPush only schedules the work, so returning true here does not mean the
                    // client is connected yet.
                    startPush(info)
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

    override fun destroy() {
        connection?.destroy()
        // Clearing the field makes hasStarted false, so ConnectTask and retryRestart will build a
        // fresh connection next time.
        connection = null
    }

    override fun onNetworkChanged(networkState: Boolean) {
        connection?.a(networkState)
    }

    /**
     * Needs a started client and non-empty account and tags. The pair is written into the saved
     * config before it is forwarded, so a later retryRestart reconnects with the same binding.
     */
    override fun bindAccount(account: String, tags: String): Boolean {
        if (hasStarted()) {
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(tags)) {
                val info = PushPreferences.loadBPushConfig(context)
                info.account = account
                info.tags = tags
                Logger.info("bpush, bindAccount : $account")
                PushPreferences.saveBPushConfig(context, info)
                connection?.a(account, tags)
                return true
            } else {
                Logger.warn("bpush, bind account failure, account=$account, tags=$tags")
            }
        } else {
            Logger.warn("bpush, bind account failure, client no start")
        }
        return false
    }

    override fun unbindAccount() {
        connection?.c()
    }

    override fun sendAck(id: Int, content: ByteArray) {
        connection?.a(id, content)
    }

    /**
     * Checked in order: a missing connection gives 10001 before isRunning is consulted, so after
     * destroy the result is always 10001, never 10002.
     */
    private fun checkState(): Int {
        return when {
            connection == null -> 10001 // client not started
            connection?.isRunning() == false -> 10002 // client not running
            else -> 0
        }
    }

    /**
     * Like the other send methods, it sends nothing when the code is non-zero and returns that
     * code so the caller can tell why.
     */
    override fun sendBinary(content: ByteArray): Int {
        val code = checkState()
        if (code == 0) {
            connection?.b(a.b.a.n.a_2(content))
        }
        return code
    }

    override fun sendBinary(id: Int, content: ByteArray): Int {
        val code = checkState()
        if (code == 0) {
            connection?.b(id, a.b.a.n.a_2(content))
        }
        return code
    }

    override fun sendPush(content: ByteArray): Int {
        val code = checkState()
        if (code == 0) {
            connection?.a(a.b.a.n.a_2(content))
        }
        return code
    }

    override fun sendPush(command: Int, content: ByteArray): Int {
        val code = checkState()
        if (code == 0) {
            connection?.a(command, a.b.a.n.a_2(content))
        }
        return code
    }

    /**
     * Only the two audio command constants are mapped; for example, a command equal to
     * Constant.audioStreamType is sent as AUDIO_STREAM, while any other value returns 10005 and
     * sends nothing. A non-zero checkState code takes priority over this check.
     */
    override fun sendPush(command: Int, id: Int, content: ByteArray): Int {
        var code = checkState()
        if (code == 0) {
            val type : a.b.a.m.a_2? = when {
                command == Constant.audioConfigType -> a.b.a.m.a_2.AUDIO_CONFIG
                command == Constant.audioStreamType -> a.b.a.m.a_2.AUDIO_STREAM
                else -> {code = 10005 // unsupported command
                    Logger.warn("bpush no support push command : $command")
                    null}
            }
            if (type != null) connection?.a(type, id, a.b.a.n.a_2(content))
        }
        return code
    }

    /**
     * Skips checkState, unlike the send methods. The body is serialized to JSON bytes with
     * Constant.PUSH_ENCODE, sent to url plus "/push", and the response is handed to
     * HttpCallbackAdapter.
     */
    override fun sendHttpProxy(url: String, httpBody: HttpProxyRequest, callback: HttpProxyCallback?) {
        val json = GsonHolder.getGson().toJson(httpBody).toByteArray(Constant.PUSH_ENCODE)
        val request = a.b.a.l.b_2(1.toByte(), "$url/push")
        request.a(json, "application/json; charset=utf-8")
        // The timeout is TimeUnit's conversion of 10 seconds, giving 10000 milliseconds.
        request.a(TimeUnit.SECONDS.toMillis(10).toInt())
        request.a(HttpCallbackAdapter(callback))
        connection?.a(request)
    }

    /**
     * Only read in buildConfig, so a change takes effect on the next connect, not on the current
     * connection.
     */
    override fun logEnabled(enabled: Boolean) {
        this.logEnabled = enabled
    }

    override fun callback(callback: PushEventListener) {
        this.callback = callback
    }

    override fun getPushConfig(): PushConfig? = this.pushConfig

    /**
     * Runs on the executor thread from ConnectTask. The query from PushPreferences is appended
     * directly to the config's url. The config is saved so retryRestart can reload it, and it is
     * recorded for getPushConfig. The caller must still attach the listener and build the
     * connection.
     */
    internal fun buildConfig(pushConfig: PushConfig): a.b.b.c_2 {
        ConfigHolder.AppInfoHolder.checkConfig(pushConfig)
        val builder = a.b.b.c_2.z()
        builder.d(publicKey)
        builder.a("${pushConfig.url}" + PushPreferences.getBPushQuery(context))
        builder.c(pushConfig.devid)
        builder.b(version)
        builder.a(BPushLogger())
        builder.b(logEnabled)
        builder.e(cachePath)
        builder.a(reconnectEnabled)
        builder.f(pushConfig.tags)
        builder.g(pushConfig.account)
        builder.a(HttpDnsResolver.getInstance(context).httpDns)
        PushPreferences.saveBPushConfig(context, pushConfig)
        Logger.debug("bpush connect, url = ${pushConfig.url}, account = ${pushConfig.account}, device = ${pushConfig.devid}")
        this.pushConfig = pushConfig
        return builder
    }

}
