/*
 * Streams audio to Cloud Speech like the plain streaming recognizer but adds a timeout after
 * stopping. stop posts timeoutTask on the main looper with a 5-second delay. A final response (or
 * any response when interim results are off), completion or error cancels it; otherwise onTimeout
 * fires. Results are sent with both flags false, and completion adds an empty result whose last
 * flag is true, then onFinished. resetAllowed is never set back to true, so each instance reopens
 * the stream after an error at most once.
 */
package com.fenrorex.google.speech

import android.os.Handler
import android.os.Looper
import com.fenrorex.logger.Logger
import com.fenrorex.universal.speech.RecognitionResult2
import com.google.api.gax.rpc.ClientStream
import com.google.api.gax.rpc.ResponseObserver
import com.google.api.gax.rpc.StreamController
import com.google.cloud.speech.v1.StreamingRecognitionConfig
import com.google.cloud.speech.v1.StreamingRecognizeRequest
import com.google.cloud.speech.v1.StreamingRecognizeResponse
import com.google.protobuf.ByteString
import java.util.concurrent.atomic.AtomicBoolean

/**
 * <p>ClassName: TimeoutStreamRecognizer </p >
 * <p>Description: 带超时的实时语音识别类</p >
 */

class TimeoutStreamRecognizer(property: SynthesisProperty): IRecognizer(property) {
    private var stream: ClientStream<StreamingRecognizeRequest>? = null
    private var running = false
    private val firstRequest = AtomicBoolean(true)
    private val resetAllowed = AtomicBoolean(true)
    /**
     * Bound to the main looper, so timeoutTask always runs on the main thread whichever thread
     * calls stop.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun start() {
        stream = mSpeechApi?.streamingRecognizeCallable()?.splitCall(responseObserver)
        firstRequest.set(true)
        running = true
        Logger.debug("start recognizer")
    }

    override fun writeAudio(audio: ByteArray) {
        // Chunks written before start or after stop are dropped silently.
        if (running) {
            try {
                val builder = StreamingRecognizeRequest.newBuilder()
                    .setAudioContent(ByteString.copyFrom(audio))
                // The streaming config goes alone ahead of the first audio (a request holds one
                // or the other). start() sets the flag again, so a restarted stream also gets it.
                if (firstRequest.compareAndSet(true, false)) {
                    stream?.send(StreamingRecognizeRequest.newBuilder().setStreamingConfig(StreamingRecognitionConfig.newBuilder()
                        .setConfig(getConfig())
                        .setSingleUtterance(false)
                        .setInterimResults(property.interimResult)
                        .build()).build())
                    Logger.debug("first recognizer, isShutdown : ${mSpeechApi?.isShutdown}, isTerminated : ${mSpeechApi?.isTerminated}, isInterim : ${property.interimResult}")
                }
                stream?.send(builder.build())
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.d("write audio exception : ${e.message}")
                onError(5026)
            }
        }
    }

    override fun stop() {
        running = false
        Logger.debug("stop recognizer")
        try {
            stream?.closeSend()
        } catch (e: Exception) {
            Logger.error("stream recognize exception : ${e.message}")
        }
        // Posted on each stop call; removeCallbacks later clears every pending copy of this same
        // Runnable.
        handler.postDelayed(timeoutTask, 5000L)
    }

    private val responseObserver: ResponseObserver<StreamingRecognizeResponse> =
        object : ResponseObserver<StreamingRecognizeResponse> {
            override fun onStart(controller: StreamController?) {

            }

            override fun onResponse(response: StreamingRecognizeResponse?) {
                var result = getResultText(response)
                var interim = property.interimResult
                if (interim){
                    if (isFinish(response)){
                        // Only a final response cancels the timeout here; interim responses leave
                        // it pending.
                        handler.removeCallbacks(timeoutTask)
                        if (!result.isNullOrEmpty()){
                            onResult(RecognitionResult2(property.language, result, property.session, false, false))
                        }
                    } else {
                        onInterimResults(result)
                    }
                } else {
                    // Without interim results, any response cancels the timeout, even one with
                    // empty text.
                    handler.removeCallbacks(timeoutTask)
                    if (!result.isNullOrEmpty()){
                        onResult(RecognitionResult2(property.language, result, property.session, false, false))
                    }
                }


            }

            override fun onComplete() {
                handler.removeCallbacks(timeoutTask)
                // This empty result marks the end of the session before onFinished.
                onResult(RecognitionResult2(property.language, "", property.session, false, true))
                onFinished()
            }

            override fun onError(e: Throwable?) {
                handler.removeCallbacks(timeoutTask)
                // After stop has cleared running, an error is reported as 5009 instead of
                // reopening the stream.
                if (running && resetAllowed.compareAndSet(true, false)){
                    Logger.info("recognize exception, reset speech api")
                    mSpeechApi = resetSpeechApi()
                    firstRequest.set(true)
                    start()
                } else {
                    Logger.error(e, "speech recognize error")
                    onError(5009)
                }
                // Every stream error is posted as an exception, whether the stream was reopened or
                // not.
                postException("recognize exception : ${e?.message}")
            }
        }

    /**
     * Only stop schedules this task; it fires onTimeout unless a response, completion or error
     * removes it first.
     */
    private val timeoutTask = Runnable {
        onTimeout()
    }
}
