/*
 * Provides blocking translation over the push connection. translate builds a request, clears the
 * shared result, sends it, and then polls up to 59 times with waits of up to 100 ms on lock. It
 * stops polling once receiver stores a reply and calls notifyWaiters. receiver turns each packet
 * body into a BaseReply through Gson and ReplyTypeToken and stores a TransResult in the volatile
 * result field. MPushHelper connection callbacks supply pusher and register receiver. Because
 * there is one result slot, concurrent translate calls read the same reply.
 */
package com.fenrorex.library.cloud.recognition

import android.content.Context
import com.alibaba.fastjson.JSON
import com.fenrorex.library.cloud.GlossaryLoader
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
import com.fenrorex.universal.push.mpush.MPushHelper
import com.fenrorex.universal.translate.ITranslate

class CloudTranslate(context: Context) : ITranslate {

    /**
     * This is null until onConnected runs and again after onDisconnected. While it is null,
     * translate returns 10003 at once.
     */
    private var pusher : IMPush? = null

    private val context : Context

    /**
     * The same key is used to add and remove the MPushHelper callback and to delete the pusher
     * callback.
     */
    private val handlerKey = "com.fenrorex.library.cloud.SpushTranslate"

    /**
     * Monitor shared by waitFor and notifyWaiters. A notify cuts the current 100 ms wait short.
     */
    private val lock = Object()

    /**
     * receiver
     */
    @Volatile // 可见性 happens-before
    private var result: TransResult? = null

    private val receiver = object : PacketHandler {

        override fun handler(packet: Packet<*>, bytes: ByteArray?, push: IMPush) {

            // The untyped body is written to JSON with fastjson and read back with Gson, which
            // gives a typed MonoTransData.
            val bodyJson = JSON.toJSONString(packet.body)

            val reply: BaseReply<MonoTransData> = GsonHolder.getGson().fromJson(bodyJson, ReplyTypeToken().type)

            // A missing code becomes -1, so the reply takes the error branch.
            val code = reply.code ?: -1

            if (code != 8000) {
                result = TransResult(error_code = code)

                Logger.error("cloud translate error : $code")
            }else{
                val data : MonoTransData? = reply.body

                if (data != null) {
                    // The reply's mid becomes the session that awaitResult compares with the
                    // caller's session.
                    val transResult = TransResult(session = data.mid, error_code = 0)
                    // A missing source text becomes an empty string.
                    transResult.trans_result = arrayOf(Result(data.sourceText ?: "", data.translateText))
                    result = transResult

                    Logger.debug("cloud translate result : $result")
                } else {
                    result = TransResult(error_code = 59001)

                    Logger.error("cloud translate error, body is null")
                }
            }

            // error + success, release lock
            notifyWaiters()
        }
    }

    init {
        this.context = context

        connect()
    }

    private fun connect(){
        // onDisconnected removes this callback itself. A new connection is seen only after connect
        // is called again, which translate does when pusher is null.
        MPushHelper.addCallback(handlerKey, object : MPushHelper.ConnectionCallback{
            override fun onConnected(push : IMPush?){
                pusher = push

                registerHandler()

                Logger.info("cloud translate connect")
            }

            override fun onDisconnected(){
                pusher = null
                MPushHelper.removeCallback(handlerKey)

                Logger.info("cloud translate disconnect")
            }
        })
    }

    private fun registerHandler() {
        Logger.debug("register cloud translate")

        pusher?.register("iq", "com.fenrorex.mpush.plugins.speech.mq.translate", receiver)
    }

    /**
     * notifyWaiters wakes a blocked translate for a single poll. It keeps polling until a result
     * appears or its loop runs out.
     */
    override fun onDestroy() {
        Logger.debug("unregister cloud translate")
        MPushHelper.removeCallback(handlerKey)

        notifyWaiters()

        pusher?.delCallback(handlerKey)

        pusher?.unregister("iq", "com.fenrorex.mpush.plugins.speech.mq.translate")
    }

    /**
     * The retry count is ignored.
     */
    override fun retryCount(retry: Int) {
    }

    /**
     * 当前线程进入阻塞等待，若接受到回执或者超时则解除阻塞
     */
    private fun awaitResult(session : Int): TransResult? {
        // The loop runs for values 0 to 58, so there are at most 59 waits. With no reply and no
        // notify, that is about 5.9 s.
        var loop = 0
        var retValue : TransResult? = null

        while (loop <= 58) {

            // receiver has not receive the message.
            if (result == null) {
                // block wait
                waitFor(100)
            } else {
                // receiver has handle the result

                // ! ! ! only return the right session result
                if (result?.session?.equals(session) == true) {
                    // The caller gets a copy of the matched result.
                    retValue = result!!.copy()
                } else {
                    Logger.info("cloud translate erorr: $result")
                    // A reply for another session is returned under the caller's session with its
                    // error code, or with 52001 if it has none or reports success.
                    retValue = TransResult(session = session, error_code = result?.error_code?.takeIf { it != 0 } ?: 52001)
                }

                break
            }

            loop++
        }

        // This is null only if no reply was stored during the whole loop.
        return retValue
    }

    override fun translate(session : Int, query: String, sourceTid: Int, targetTid: Int): TransResult {

        var retValue: TransResult?

        if (pusher != null) {

            val body = MonoTransData()
            body.mid = session
            body.sourceTid = sourceTid
            body.targetTid = targetTid
            body.sourceText = query
            // Glossaries are loaded again on every call.
            body.glossaries = GlossaryLoader.loadGlossaries(context)

            Logger.debug("cloud translate start, session : $session")

            val account = pusher?.getPushConfig()?.account

            val packet = Packet("iq", "com.fenrorex.mpush.plugins.speech.mq.translate", account, body = BaseMsg(body))
            val jsonMsg = GsonHolder.getGson().toJson(packet)
            // The slot is cleared before sending, so a reply left over from an earlier call is not
            // taken as this one's.
            result = null
            // If pusher became null since the check above, the state is -1 and is returned as the
            // error code.
            val state = pusher?.sendPush(jsonMsg.toByteArray(Constant.PUSH_ENCODE)) ?: -1

            if (state != 0) {
                retValue = TransResult(session = session, error_code = state)
            }else{
                retValue = awaitResult(session)

                // After a timeout the receiver is registered again, and the call reports 52001.
                if (retValue == null){
                    registerHandler()

                    Logger.warn("cloud translate timeout, reregister")

                    retValue = TransResult(session = session, error_code = 52001)
                }
            }
        } else {
            retValue = TransResult(session = session, error_code = 10003)

            Logger.error("cloud translate, push is null")

            // This adds the connection callback again, so a later connect sets pusher and
            // registers receiver.
            connect()
        }

        return retValue
    }

    /**
     * 阻塞线程
     */
    private fun waitFor(millis: Long) {
        // Object.wait must hold the lock's monitor. An interrupt is printed and counts as one
        // finished poll.
        synchronized(lock) {
            try {
                lock.wait(millis)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 唤醒等待lock对象的线程
     */
    private fun notifyWaiters() {
        // notifyAll must hold the same monitor that waitFor waits on.
        synchronized(lock) {
            lock.notifyAll()
        }
    }
}
