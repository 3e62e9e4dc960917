/*
 * Streams audio chunks to Cloud Speech over one bidirectional call. start opens it, writeAudio
 * sends the streaming config and then audio while running is true, and stop half-closes the send
 * side. Responses arrive in responseObserver, which turns them into interim or final results. On a
 * stream error the observer swaps in a new SpeechClient and reopens the stream. resetAllowed is
 * re-armed only by a non-empty result, so a second error with no result in between reports 5009.
 */
package com.fenrorex.google.speech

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
 * <p>ClassName: StreamRecognizer </p >
 * <p>Description: 实时语音识别类</p >
 */

class StreamRecognizer(property: SynthesisProperty): IRecognizer(property) {
    private var stream: ClientStream<StreamingRecognizeRequest>? = null
    private var running = false
    private val firstRequest = AtomicBoolean(true)
    private val resetAllowed = AtomicBoolean(true)

    override fun start() {
        // stream stays null when mSpeechApi is null, and every later send is then skipped by the
        // safe call.
        stream = mSpeechApi?.streamingRecognizeCallable()?.splitCall(responseObserver)
        firstRequest.set(true)
        running = true
    }

    override fun writeAudio(audio: ByteArray) {
        // Chunks written before start or after stop are dropped without any callback.
        if (running) {
            try {
                val builder = StreamingRecognizeRequest.newBuilder()
                    .setAudioContent(ByteString.copyFrom(audio))
                // The config goes alone ahead of the first audio (a request holds one or the
                // other). start() re-sets the flag, so a restarted stream sends it again.
                if (firstRequest.compareAndSet(true, false)) {
                    stream?.send(StreamingRecognizeRequest.newBuilder().setStreamingConfig(StreamingRecognitionConfig.newBuilder()
                        .setConfig(getConfig())
                        .setSingleUtterance(false)
                        .setInterimResults(property.interimResult)
                        .build()).build())
                }
                stream?.send(builder.build())
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.d("write audio exception : ${e.message}")
                // A failed send reports 5026 but leaves running true, so later chunks are still
                // attempted.
                onError(5026)
            }
        }
    }

    override fun stop() {
        try {
            running = false
            // closeSend only ends the sending side; the server can still deliver final responses
            // and then onComplete.
            stream?.closeSend()
        } catch (e: Exception) {
            Logger.error("stream recognize exception : ${e.message}")
        }
    }


    private val responseObserver: ResponseObserver<StreamingRecognizeResponse> =
        object : ResponseObserver<StreamingRecognizeResponse> {
            override fun onStart(controller: StreamController?) {

            }

            override fun onResponse(response: StreamingRecognizeResponse?) {
                var result = getResultText(response)
                var finish = isFinish(response)
                val interim = property.interimResult
                // With interim results on, non-final responses go to onInterimResults even when
                // empty, and a final one becomes a result only if it has text.
                if (interim){
                    if (finish) {
                        if (!result.isNullOrEmpty()){
                            resetAllowed.set(true)
                            onResult(RecognitionResult2(property.language, result, property.session, true, finish))
                        }
                    } else {
                        onInterimResults(result)
                    }
                } else {
                    // Without interim results, each non-empty response becomes a result, with its
                    // final flag taken from isFinish.
                    if (!result.isNullOrEmpty()){
                        resetAllowed.set(true)
                        onResult(RecognitionResult2(property.language, result, property.session, true, finish))
                    }
                }
            }

            override fun onComplete() {
                onFinished()
            }

            override fun onError(e: Throwable?) {
                if (resetAllowed.compareAndSet(true, false)) {
                    Logger.info("recognize expition, reset speech api")
                    // The replacement client from the callback is used for the reopened stream. If
                    // the callback is null, mSpeechApi becomes null and the new stream is null
                    // too.
                    mSpeechApi = resetSpeechApi()
                    start()
                } else {
                    Logger.error(e, "speech recognize error")
                    onError(5009)
                }
            }
        }
}
