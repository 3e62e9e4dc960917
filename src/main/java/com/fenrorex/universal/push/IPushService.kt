/*
 * Runs a push connection inside an Android Service. The actual transport is an IPush that the
 * subclass builds, and its events are passed on to named callbacks and to packet handlers. A
 * heartbeat alarm sends an intent carrying getHeartbeatAction() back into onStartCommand, which
 * runs a health check and re-arms the alarm. Outgoing sends go through checkAndReconnect, and
 * incoming JSON packets are routed by msgName and query; the logger query is handled here. When
 * the service is destroyed, a second alarm relaunches it after a delay that grows with each failed
 * start.
 */
package com.fenrorex.universal.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.SystemClock
import com.alibaba.fastjson.JSON
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.app.ConfigHolder
import com.fenrorex.universal.config.StoragePaths
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.logger.LoggerDescBody
import com.fenrorex.universal.entity.logger.QueryLoggerBody
import com.fenrorex.universal.entity.push.Content
import com.fenrorex.universal.entity.push.Packet
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.logger.LoggerUploader
import com.fenrorex.universal.network.NetworkMonitor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.nio.ByteBuffer

abstract class IPushService : Service(), IMPush, PushEventListener {
    private lateinit var push: IPush
    /**
     * Fallback heartbeat period in milliseconds (30000), used until a handshake reports a positive
     * heartbeat.
     */
    private val DEFAULT_HEARTBEAT = 30 * 1000
    /**
     * Current alarm period in milliseconds. It is half the heartbeat reported by onHandshakeOk, so
     * a reported 60000 becomes 30000.
     */
    private var sHeartbeat = DEFAULT_HEARTBEAT
    private val gson: Gson = GsonHolder.getGson()
    var account: String? = null
    var deviceId: String? = null
    /**
     * Set true only by onBind with a true state, and cleared by connect, disconnect and unbind
     * events. It only counts as connected when push.hasRunning() is also true.
     */
    private var isConnected = false
    /**
     * Seconds to wait before relaunching after onDestroy. It starts at 5, grows by 5 for each
     * onStartCommand that fails to start, and goes back to 5 on success; after two failed starts
     * it is 15.
     */
    private var SERVICE_START_DELAYED = 5

    /**
     * The heartbeat alarm and onStartCommand both rely on this action, so it must return the same
     * value on every call, or cancelAlarm will no longer match the armed PendingIntent.
     */
    internal abstract fun getHeartbeatAction(): String
    internal abstract fun buildPush(): IPush

    private inner class PushReceiver : BroadcastReceiver() {

        /**
         * Only screen-on is acted on; a null intent or any other action returns without doing
         * anything.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action ?: return) {
                Intent.ACTION_SCREEN_ON -> onWakeupSystem()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        isConnected = false
        // The push must be built and given its callback before the network listener is registered,
        // because that listener calls push.onNetworkChanged.
        push = buildPush()
        push.callback(this)
        // Removes any relaunch alarm still pending from an earlier onDestroy, so a running service
        // is not started a second time.
        cancelAutoStartService(applicationContext)
        registerReceiver()
        NetworkMonitor.registerListener(this.javaClass.simpleName, object : NetworkMonitor.NetworkListener {
            override fun onNetworkTransform(connected: Boolean, type: Int) {
                Logger.info("onNetworkTransform, connected = $connected, type = $type")
                // This is the only place isNetworkValid changes. It decides whether heartbeats
                // re-arm the alarm and whether checkAndReconnect retries.
                isNetworkValid = connected
                push.onNetworkChanged(connected)
            }
        })
        startAlarm(this, sHeartbeat)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Callbacks hear onDestroy before the push is torn down and before the map is cleared.
        mCallbacks.forEach { (_, u) ->
            u.onDestroy()
        }
        Logger.debug(this.javaClass.name + " onDestroy")
        cancelAlarm(this)
        unregisterReceiver()
        destroy()
        mCallbacks.clear()
        // This runs last, so the relaunch uses whatever delay the latest onStartCommand left
        // behind.
        startServiceAfterClosed(applicationContext, SERVICE_START_DELAYED)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val ret = super.onStartCommand(intent, flags, startId)
        // A heartbeat intent only checks health and re-arms the alarm; it never goes through the
        // start logic below.
        if (intent?.action == getHeartbeatAction()) {
            onHeartbeat()
            push.healthCheck()
            // With no network the alarm chain stops here. It starts again only through
            // onHandshakeOk or a screen-on wakeup that passes checkAndReconnect.
            if (isNetworkValid) {
                startAlarm(this, sHeartbeat)
            }
            return ret
        }
        print("onStartCommand, flags = $flags")
        var started = false
        if (intent != null) {
            val config = intent.getParcelableExtra<PushConfig>("push_config")
            if (config != null) {
                try {
                    // If checkConfig throws IllegalArgumentException, the trace is printed and
                    // control falls through to the restart path, just as if no config had been
                    // sent.
                    if (ConfigHolder.AppInfoHolder.checkConfig(config)) {
                        startPush(config)
                        started = true
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }
        // Without a new config, the service retries an earlier start. It counts as started if the
        // push is running, or if it has started and can be resumed while NetworkMonitor reports a
        // connection.
        if (!started) {
            if (!push.hasStarted()) {
                push.retryRestart()
            }
            if (push.hasStarted()) {
                if (push.hasRunning()) {
                    started = true
                } else if (NetworkMonitor.connected) {
                    push.resumePush()
                    started = true
                }
            }
        }
        // START_STICKY is returned only on success. A failure returns the default from super and
        // lengthens the next relaunch delay.
        if (started) {
            SERVICE_START_DELAYED = 5
            return Service.START_STICKY
        } else {
            SERVICE_START_DELAYED += 5
        }
        return ret
    }

    /**
     * Keyed by name and kept in insertion order, so callbacks fire in registration order. Adding a
     * name that already exists replaces the old callback.
     */
    private val mCallbacks = LinkedHashMap<String, IPushCallback>()
    private val mDataCallbacks = LinkedHashMap<String, IDataCallback>()
    override fun addCallback(name: String, callback: IPushCallback) {
        mCallbacks.put(name, callback)
    }

    override fun delCallback(name: String) {
        mCallbacks.remove(name)
    }

    override fun addDataCallback(name: String, callback: IDataCallback) {
        mDataCallbacks.put(name, callback)
    }

    override fun delDataCallback(name: String) {
        mDataCallbacks.remove(name)
    }

    private val iqHandlers = LinkedHashMap<String, PacketHandler>()
    private val pushHandlers = LinkedHashMap<String, PacketHandler>()
    private val messageHandlers = LinkedHashMap<String, PacketHandler>()
    /**
     * A type other than iq, push or message is ignored. A second handler for the same query
     * replaces the first.
     */
    override fun register(type: String, query: String, handler: PacketHandler) {
        when (type) {
            "iq" -> iqHandlers.put(query, handler)
            "push" -> pushHandlers.put(query, handler)
            "message" -> messageHandlers.put(query, handler)
        }
    }

    override fun unregister(type: String, query: String) {
        when (type) {
            "iq" -> iqHandlers.remove(query)
            "push" -> pushHandlers.remove(query)
            "message" -> messageHandlers.remove(query)
        }
    }


    override fun getPushConfig(): PushConfig? {
        return push.getPushConfig()
    }

    override fun logEnabled(enabled: Boolean) {
        push.logEnabled(enabled)
    }

    override fun startPush(pushConfig: PushConfig) {
        print("start push")
        push.startPush(pushConfig)
        // Account and device id are kept for the logger-upload descriptor and for the from field
        // of its ack.
        account = pushConfig.account
        deviceId = pushConfig.devid
    }

    override fun pausePush() {
        push.pausePush()
    }

    override fun resumePush() {
        push.resumePush()
    }

    override fun destroy() {
        push.destroy()
    }

    override fun sendPush(content: ByteArray): Int {
        // When not connected nothing is sent and 10002 is returned, though the check may start a
        // throttled restart. The other send overloads behave the same way.
        if (checkAndReconnect()) {
            return push.sendPush(content)
        }
        return 10002
    }

    override fun sendPush(timeout: Int, content: ByteArray): Int {
        if (checkAndReconnect()) {
            return push.sendPush(timeout, content)
        }
        return 10002
    }

    override fun sendPush(type: Int, timeout: Int, content: ByteArray): Int {
        if (checkAndReconnect()) {
            return push.sendPush(type, timeout, content)
        }
        return 10002
    }

    override fun sendBinary(content: ByteArray): Int {
        if (checkAndReconnect()) {
            return push.sendBinary(content)
        }
        return 10002
    }

    // Frame: 4-byte length of content, the content, then the optional binary payload
    override fun sendBinary(content: ByteArray, binary: ByteArray?): Int {
        if (checkAndReconnect()) {
            val len1 = binary?.size ?: 0
            val len0 = content.size
            // Content of 10 bytes with a 3-byte binary gives a 17-byte buffer holding the
            // big-endian int 10, then the content, then the binary. A null or empty binary leaves
            // only the length and the content.
            val bf = ByteBuffer.allocate(len0 + len1 + 4)
            bf.putInt(len0)
            bf.put(content)
            if (len1 > 0) {
                bf.put(binary!!)
            }
            return push.sendBinary(bf.array())
        }
        return 10002
    }

    /**
     * Builds the same frame as the overload above and passes the type through to the push.
     */
    override fun sendBinary(type: Int, content: ByteArray, binary: ByteArray?): Int {
        if (checkAndReconnect()) {
            val len1 = binary?.size ?: 0
            val len0 = content.size
            val bf = ByteBuffer.allocate(len0 + len1 + 4)
            bf.putInt(len0)
            bf.put(content)
            if (len1 > 0) {
                bf.put(binary!!)
            }
            return push.sendBinary(type, bf.array())
        }
        return 10002
    }

    override fun sendAck(msgid: Int, content: ByteArray) {
        push.sendAck(msgid, content)
    }

    override fun bindAccount(account: String, tags: String): Boolean {
        return push.bindAccount(account, tags)
    }

    override fun unbindAccount() {
        return push.unbindAccount()
    }

    internal open fun onHeartbeat() {
    }

    override fun onConnected() {
        isConnected = false
        print("onConnected")
        mCallbacks.forEach { (_, u) ->
            u.onConnected()
        }
    }

    override fun onDisconnected() {
        isConnected = false
        cancelAlarm(this)
        print("onDisconnected")
        mCallbacks.forEach { (_, u) ->
            u.onDisconnected()
        }
    }

    override fun onUnbind(state: Boolean, account: String?) {
        isConnected = false
        print("onUnbind, state = $state, account: $account")
        mCallbacks.forEach { (_, u) ->
            u.onUnbind(state, account)
        }
    }

    override fun onKickUser(devid: String?, account: String?) {
        print("onKickUser, devid = $devid, account: $account")
        mCallbacks.forEach { (_, u) ->
            u.onKickUser(devid, account)
        }
    }

    override fun onBind(state: Boolean, account: String?) {
        // The bind result alone decides the connected flag that sends depend on.
        isConnected = state
        print("onBind, state = $state, account: $account")
        mCallbacks.forEach { (_, u) ->
            u.onBind(state, account)
        }
    }

    override fun onHandshakeOk(heartbeat: Int) {
        print("onHandshakeOk, heartbeat = $heartbeat")
        // A reported heartbeat of 60000 gives a 30000 alarm period; zero or a negative value falls
        // back to DEFAULT_HEARTBEAT. The alarm is re-armed straight away with the new period.
        sHeartbeat = if (heartbeat > 0) heartbeat / 2 else DEFAULT_HEARTBEAT
        startAlarm(this, sHeartbeat)
    }

    override fun onRecievePush(msgid: Int, content: ByteArray?) {
        try {
            // A null content gives a null packet. Handlers are skipped, but callbacks still get
            // called with the null packet.
            val json = content?.let {
                String(it, StoragePaths.utf8)
            }
            // A Gson parse failure is caught below, so in that case no handler or callback runs
            // for the message.
            val packet = if (json != null) gson.fromJson(json, Packet::class.java) else null
            if (json != null) {
                dispatchMessage(msgid, packet)
            }
            mCallbacks.forEach { (_, u) ->
                u.onReceivePush(this, msgid, packet)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRecieveBinary(msgid: Int, content: ByteArray?) {
        try {
            var packet: Packet<*>? = null
            var binary: ByteArray? = null
            if (content != null) {
                val buf = ByteBuffer.wrap(content)
                // Reads the 4-byte content length written by sendBinary. A buffer shorter than 4
                // bytes throws, the exception is caught, and no callbacks run.
                val len = buf.int
                // If the declared length is more than the bytes that follow, nothing is dispatched
                // and callbacks receive a null packet and binary.
                if (len <= buf.remaining()) {
                    val content_new = ByteArray(len)
                    buf.get(content_new)
                    val json = String(content_new, StoragePaths.utf8)
                    packet = gson.fromJson(json, Packet::class.java)
                    if (packet != null) {
                        // Any bytes left after the JSON are treated as the binary payload, and
                        // they are extracted only when the packet parsed.
                        val binaryLen = buf.remaining()
                        if (binaryLen > 0) {
                            binary = ByteArray(binaryLen)
                            buf.get(binary)
                        }
                    }
                    dispatchMessage(msgid, packet, binary)
                }
            }
            mCallbacks.forEach { (_, u) ->
                u.onReceivePush(this, msgid, packet, binary)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRecievePush(type: Int, msgid: Int, content: ByteArray?) {
        // Typed data is not parsed. It goes only to the data callbacks, in registration order.
        mDataCallbacks.forEach { (_, u) ->
            u.onReceiveData(this, type, msgid, content)
        }
    }

    open fun onAck(msgid: Int) {
        mCallbacks.forEach { (_, u) ->
            u.onAck(msgid)
        }
    }

    private fun dispatchMessage(msgid: Int, packet: Packet<*>?, data: ByteArray? = null) {
        if (packet == null) {
            Logger.info("parser packet is null")
            return
        }
        // The handler map is chosen by msgName and the handler by query. An unknown msgName or an
        // unregistered query is dropped without notice.
        when (packet.msgName) {
            "iq" -> iqHandlers[packet.query]?.handler(packet, data, this)
            "push" -> if ("com.fenrorex.mpush.query.logger" == packet.query) {
                uploadLogger(msgid, packet)
            } else {
                pushHandlers[packet.query]?.handler(packet, data, this)
            }
            "message" -> messageHandlers[packet.query]?.handler(packet, data, this)
        }
    }

    /**
     * The packet body is decoded twice: fastjson turns it into Content, then Gson parses its
     * content string as BaseReply<QueryLoggerBody>. The dateIndex is then passed to LoggerUploader
     * along with this device's id, account and app version.
     */
    private fun uploadLogger(msgid: Int, packet: Packet<*>) {
        val body = packet.body
        if (body != null) {
            val message = body.toString()
            Logger.log("receiver query logger message : $message")
            val content = JSON.parseObject(message, Content::class.java)
            if (content != null) {
                val requestMessage = content.content
                Logger.log("receiver query content message : $requestMessage")
                // The anonymous TypeToken subclass keeps the generic type so Gson can build the
                // nested body.
                val typeToken = object : TypeToken<BaseReply<QueryLoggerBody>>() {}
                val reply: BaseReply<QueryLoggerBody>? = gson.fromJson(requestMessage, typeToken.type)
                if (reply != null) {
                    val body = reply.body
                    if (body != null) {
                        val dateIndex = body.dateIndex
                        val descBody = LoggerDescBody()
                        descBody.deviceid = deviceId
                        descBody.userId = account
                        val versionName = DeviceInfo2.getAppVersionName(this@IPushService)
                        descBody.versionname = versionName
                        LoggerUploader.uploadLogger(dateIndex, descBody)
                        // The ack reuses the incoming msgid and sends a push packet with the
                        // logger query and a null body.
                        val logPacket = Packet<Any>("push", "com.fenrorex.mpush.query.logger", from = account, body = null)
                        val requestJson = gson.toJson(logPacket)
                        val ackBytes = requestJson.toByteArray(StoragePaths.utf8)
                        sendAck(msgid, ackBytes)
                    } else {
                        Logger.debug("query logger body is null")
                    }
                } else {
                    Logger.debug("query logger reply is null")
                }
            } else {
                Logger.log("query logger content is null")
            }
        }
    }

    /**
     * Cancelling first ensures only one heartbeat alarm is pending. The delay is measured from
     * elapsedRealtime so it still counts during sleep. setAndAllowWhileIdle fires in Doze, and
     * setExact avoids the batching that set applies from KitKat onward.
     */
    private fun startAlarm(context: Context, delay: Int) {
        val intent = Intent(context, javaClass)
        intent.action = getHeartbeatAction()
        val pi = PendingIntent.getService(context, 0, intent, 0)
        val am = context.getSystemService(ALARM_SERVICE) as AlarmManager
        am.cancel(pi)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pi)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pi)
        } else {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pi)
        }
    }

    private fun cancelAlarm(context: Context) {
        // The intent must match the one in startAlarm in component, action and request code 0,
        // otherwise the cancel does not hit the armed alarm.
        val intent = Intent(context, javaClass)
        intent.action = getHeartbeatAction()
        val pi = PendingIntent.getService(context, 0, intent, 0)
        val am = context.getSystemService(ALARM_SERVICE) as AlarmManager
        am.cancel(pi)
    }

    private fun startServiceAfterClosed(context: Context, delay: Int) {
        val pi = getOperation(context);
        val am = context.getSystemService(ALARM_SERVICE) as AlarmManager;
        am.cancel(pi) //清除之前那个服务监听
        if (Build.VERSION.SDK_INT >= 19) {
            // The delay is in seconds and is turned into wall-clock milliseconds, so 15 becomes
            // now plus 15000.
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, pi);
        }
    }

    private fun cancelAutoStartService(context: Context) {
        val pi = getOperation(context);
        val am = context.getSystemService(ALARM_SERVICE) as AlarmManager;
        am.cancel(pi) //清除之前那个服务监听
    }

    private fun getOperation(context: Context): PendingIntent {
        // This intent has no action, so its PendingIntent is distinct from the heartbeat one even
        // though both use request code 0.
        val intent = Intent(context, javaClass);
        val pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pi
    }

    private val mReceiver = PushReceiver()
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        registerReceiver(mReceiver, intentFilter);
    }

    private fun unregisterReceiver() {
        // unregisterReceiver throws if the receiver is not registered; catching it lets onDestroy
        // carry on.
        try {
            unregisterReceiver(mReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var isNetworkValid: Boolean = false

    fun isConnected(): Boolean {
        return isConnected && push.hasRunning()
    }

    private var lastCheckTime = 0L
    private val CONNECT_CHECK_PERIOD = 6000
    /**
     * The result reflects the state before any retry, so the send that triggers a restart still
     * fails. Restarts happen only while the network is valid, and at most once per
     * CONNECT_CHECK_PERIOD.
     */
    private fun checkAndReconnect(): Boolean {
        val isOk = isConnected()
        if (!isOk) {
            if (isNetworkValid) {
                // restart at most once per CONNECT_CHECK_PERIOD
                val now = SystemClock.uptimeMillis()
                // With a last check at 5000, uptime 10000 gives a gap of 5000, which is below
                // 6000, so there is no retry; at 11000 it retries and records 11000.
                if (now - lastCheckTime >= CONNECT_CHECK_PERIOD) {
                    lastCheckTime = now
                    push.retryRestart()
                }
            }
        }
        return isOk
    }

    private var lastHealthCheck: Long = 0
    private fun healthCheck(): Boolean {
        // Only this method updates lastHealthCheck; the heartbeat path in onStartCommand calls
        // push.healthCheck directly.
        lastHealthCheck = SystemClock.uptimeMillis()
        return push.healthCheck()
    }

    open fun onWakeupSystem() {
        if (checkAndReconnect()) {
            // With a 30000 period, a gap of 70000 is more than 60000, so a passing check is
            // followed by a second one before the alarm is re-armed.
            val delay = SystemClock.uptimeMillis() - lastHealthCheck
            var checkOk = healthCheck()
            if (checkOk && delay > sHeartbeat * 2) {
                checkOk = healthCheck()
            }
            if (checkOk) {
                startAlarm(this, sHeartbeat)
            }
        }
    }

    /**
     * Prefixes the class name and logs at info level.
     */
    private fun print(logs: String) {
        Logger.info(javaClass.simpleName + ", " + logs)
    }
}
