/*
 * Performs a blocking translation over a push connection. translate builds a request with
 * glossaries, clears the shared result, sends it, and then polls that field from the calling
 * thread. pushCallback runs when a reply packet arrives: it parses the reply into result and wakes
 * the poller through the lock. One result field serves all calls, so a reply is matched to a call
 * only by comparing sessions. The push client comes from a BPushHelper listener. With no client,
 * translate returns 10003 and starts reconnecting, and a wait that gets no reply re-registers the
 * service.
 */
package com.fenrorex.library.cloud

import android.content.Context
import com.alibaba.fastjson.JSON
import com.fenrorex.library.cloud.entity.MonoTransData
import com.fenrorex.logger.Logger
import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.push.Packet
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.push.IMPush
import com.fenrorex.universal.push.PacketHandler
import com.fenrorex.universal.push.bpush.BPushHelper
import com.fenrorex.universal.translate.ITranslate
import com.google.gson.reflect.TypeToken

class CloudTranslate(private val context: Context) : ITranslate {

    /**
     * Set on connect and cleared on disconnect. While it is null, translate fails at once.
     */
    private var pushClient: IMPush? = null
    /**
     * Names both the connection listener and the packet callback that onDestroy removes.
     */
    private val callbackKey = "com.fenrorex.library.cloud.MonoTranslate"

    private val lock = Object()

    /**
     * Holds the most recent reply. Null means no reply has arrived since the last send.
     */
    @Volatile
    private var result: TransResult? = null

    //多个线程同时调用时，并不知道推送返回的session是哪次调用
    private val pushCallback = object : PacketHandler {

        // The packet body is turned back into JSON with fastjson and then parsed with Gson into a
        // typed reply. A missing code becomes -1 and takes the error branch.
        override fun handler(packet: Packet<*>, payload: ByteArray?, pushClient: IMPush) {
            val json = JSON.toJSONString(packet.body)
            val token = object : TypeToken<BaseReply<MonoTransData>>() {}.type
            val reply = GsonHolder.getGson().fromJson<BaseReply<MonoTransData>>(json, token)
            val code = reply.code ?: -1

            if (code == 8000) {
                reply.body?.let {
                    // The session comes from the reply's mid, and a missing source text becomes an
                    // empty string.
                    val filled = TransResult(session = it.mid, error_code = 0)
                    filled.trans_result = arrayOf(Result(it.sourceText ?: "", it.translateText))
                    result = filled
                    Logger.info("cloud translate result : $result")
                }

                // A success code without a body is stored as error 59001, which has no session.
                if (reply.body == null) {
                    result = TransResult(error_code = 59001)
                    Logger.error("cloud translate error, body is null")
                }

            } else {
                result = TransResult(error_code = code)
                Logger.error("cloud translate error : $code")
            }

            // Waiters are woken only after result is written, so a woken poller sees this reply.
            notifyWaiters()
        }
    }

    init {
        connectPush()
    }

    private fun connectPush() {

        BPushHelper.addListener(callbackKey, object : BPushHelper.ConnectionListener {

            override fun onConnected(push: IMPush?) {
                pushClient = push
                //register translate service and add packet callback
                registerPush()

                Logger.debug("cloud translate connect")
            }

            override fun onDisconnected() {

                // After a disconnect the client is cleared here, so a later translate call that
                // finds no client reconnects.
                pushClient = null
                BPushHelper.removeListener(callbackKey)
                Logger.debug("cloud translate disconnect")
            }

        })
    }

    private fun registerPush() {
        Logger.info("register cloud translate")

        pushClient?.apply {
            register("iq", "com.fenrorex.mpush.plugins.speech.translate", pushCallback)
        }
    }

    /**
     * Waking waiters lets a blocked translate call stop waiting early and act on whatever result
     * holds.
     */
    override fun onDestroy() {
        Logger.info("unregister cloud translate")
        BPushHelper.removeListener(callbackKey)
        notifyWaiters()

        pushClient?.apply {
            delCallback(callbackKey)
            unregister("iq", "com.fenrorex.mpush.plugins.speech.translate")
        }
    }

    /*retry count*/
    override fun retryCount(count: Int) {}

    /**
     * Makes up to 59 checks, waiting up to 100 ms on the lock when result is empty, so it gives up
     * after about 5.9 s and returns null. A reply whose session matches is copied. Any other reply
     * becomes an error for the caller's session.
     */
    private fun translated(session: Int): TransResult? {
        var error: TransResult? = null

        for (i in 0..58) {
            val res = result
            if (res == null) {
                awaitResult(100)
                continue
            }

            val s = res.session
            if (s != null && s == session) error = res.copy()
            else {
                Logger.debug("cloud translate erorr: $result")
                // For example, a reply with error code 0 for session 4, while session 5 is
                // waiting, yields 52001. A reply without a session but with code 59001 keeps
                // 59001.
                error = TransResult(session, error_code = result?.error_code?.takeIf { it != 0 } ?: 52001)
            }

            break
        }

        return error
    }

    override fun translate(session: Int, query: String, src: Int, dst: Int): TransResult {

        val localError: TransResult
        // 10003 is returned without waiting. connectPush adds the listener again, so a later call
        // may find a client.
        if (pushClient == null) {
            localError = TransResult(session, error_code = 10003)
            Logger.error("cloud translate, push is null")

            connectPush()

        } else {
            //get data
            val transData = MonoTransData().apply {
                mid = session
                sourceTid = src
                targetTid = dst
                sourceText = query
                //get glossaries
                glossaries = GlossaryLoader.loadGlossaries(context)
            }

            //send request
            Logger.info("cloud translate start, session : $session")
            // The account from the push configuration is sent as the sign. It is null when the
            // client or its configuration is absent.
            val sign = pushClient?.getPushConfig()?.account
            val msg = BaseMsg(transData)
            val packet = Packet("iq", "com.fenrorex.mpush.plugins.speech.translate", sign, body = msg)

            //send message
            val json = GsonHolder.getGson().toJson(packet)
            val body = json.toByteArray(Constant.PUSH_ENCODE)

            // Cleared before sending so a stale reply from an earlier call is not taken as this one's.
            result = null

            // A nonzero send code is returned as the error itself. The code is -1 if the client
            // was cleared in the meantime.
            val code = pushClient?.sendPush(body) ?: -1

            if(code != 0) {
                localError = TransResult(session, error_code = code)
            }else{
                val transResult = translated(session)

                if (transResult != null) {
                    localError = transResult
                } else {
                    localError =  registerTranslate(session)
                }

            }

        }

        return localError
    }


    /**
     * 翻译超时时，重新注册推送翻译
     */
    private fun registerTranslate(session: Int): TransResult {


        // Registers the packet callback again on the current client. This call still gets 52001.
        registerPush()

        val error = TransResult(session, error_code = 52001)

        Logger.warn("cloud translate timeout, reregister")

        return error

    }

    /**
     * 等待结果
     */
    private fun awaitResult(timeoutMills: Long) {
        synchronized(lock) {
            try {
                // wait must run while holding the lock's monitor. It returns on a notify, on the
                // timeout, or spuriously, and translated checks result again after each return.
                lock.wait(timeoutMills)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 通知等待
     */
    private fun notifyWaiters(){
        synchronized(lock){
            lock.notifyAll()
        }
    }

}
