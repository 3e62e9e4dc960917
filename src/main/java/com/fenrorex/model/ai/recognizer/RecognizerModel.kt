/*
 * Runs speech recognition through one shared model instance. The companion object hands out that
 * instance's Property2, which callers fill through chained setters and check with build(). start()
 * fetches a token, then starts the shared AudioRecorder unless the language's provider is local,
 * optionally opens an AudioEncoder, and starts a RecognitionManager session whose SessionCallback
 * holds a snapshot of the properties. Recorded audio flows through recordCallback into
 * RecognitionManager and the encoder, while SessionCallback collects the recognized text and
 * reports replies. The recognizing and finished flags are shared between the model and its session
 * callback, and they decide when results are submitted and when the short-audio start command is
 * sent again.
 */
package com.fenrorex.model.ai.recognizer

import android.content.Context
import android.text.TextUtils
import com.fenrorex.ai.local.asr.LocalRecognition
import com.fenrorex.ai.websocket.WebSocketRecognition
import com.fenrorex.google.speech.GoogleRecognition
import com.fenrorex.soltavex.speech.HciRecognition
import com.fenrorex.library.cloud.CloudRecognition
import com.fenrorex.library.cloud.recognition.CloudRecognizer
import com.fenrorex.library.cloud.recognition2.CloudSpeechRecognizer
import com.fenrorex.library.codec.AudioEncoder
import com.fenrorex.library.iflytek.IflytekRecognition
import com.fenrorex.logger.Logger
import com.fenrorex.mirai.recognize.RecognitionWrapper
import com.fenrorex.model.ai.AiModelManager
import com.fenrorex.model.ai.IModel
import com.fenrorex.model.ai.IProperty
import com.fenrorex.model.ai.auth.Authentication2
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.record.AudioRecorder
import com.fenrorex.universal.record.IRecordCallback
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.dispatch.RecognitionManager
import com.fenrorex.universal.speech.RecognitionResult2
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.InvalidParameterException

/**
 * The constructor is private, so instances come only from createProperty, which stores the single
 * instance.
 */
class RecognizerModel private constructor(context : Context) : IModel<RecognizerModel.Property2> {

    companion object {
        /**
         * Held weakly, so once the context is collected the next createProperty call destroys the
         * old instance and builds a new one.
         */
        private var contextRef: WeakReference<Context>? = null
        /**
         * destroy() also resets this to null, so the next createProperty call builds a fresh
         * model.
         */
        private var instance: RecognizerModel? = null

        /**
         * Returns the shared instance's own Property2, not a copy, so setters called by any caller
         * change the state that every later start() reads.
         */
        fun createProperty(context: Context): Property2 {
            if (contextRef?.get() == null)
                releaseInstance()

            // Double-checked creation: the outer test skips the lock once a model exists, and the
            // inner test stops two threads that both passed it from each building a model.
            if (null == instance) {
                synchronized(RecognizerModel::class.java) {
                    if (null == instance)
                        instance = RecognizerModel(context)
                }
            }

            return instance!!.property
        }

        /**
         * destroy() stops any session, tears down RecognitionManager and also clears instance.
         */
        private fun releaseInstance() {
            instance?.destroy()
            instance = null
        }
    }

    /**
     * Non-null only while audio is being saved; prepareCodec creates it and releaseCodec releases
     * and clears it.
     */
    private var encoder : AudioEncoder? = null
    /**
     * True from a successful startRecognition until finishRecognition or an exception;
     * SessionCallback reads it to tell a running session from a stopped one.
     */
    private var recognizing = false
    /**
     * Marks that the final result has been handled; startRecognition and onBeginSpeech clear it,
     * while onFinished and onResult set it.
     */
    private var finished = false
    private val property : Property2 = Property2()

    /**
     * Time of the last finishRecognition, used only to log how long the final result took after
     * stop.
     */
    private var lastStopTime = System.currentTimeMillis()


    /**
     * Registers recognition providers with RecognitionManager by numeric id, choosing them by
     * device type and by the feature flags in AiModelManager.props.
     */
    init {
        contextRef = WeakReference(context)
        Logger.info("create recognize model")
        val deviceType = AiModelManager.deviceType
        if (deviceType == 8) {
            RecognitionManager.addProvider(15, RecognitionWrapper(context))
        } else {
            // This provider is registered on a background thread, so it may become available only
            // after the constructor returns.
            val task = IflytekInitTask(context)
            Thread(task).start()

            RecognitionManager.addProvider(4, CloudRecognition(context))
            RecognitionManager.addProvider(20, CloudSpeechRecognizer(context))
            RecognitionManager.addProvider(16, com.fenrorex.library.cloud.http.recognize.CloudRecognition(context))
            RecognitionManager.addProvider(17, CloudRecognizer(context))
            RecognitionManager.addProvider(21, WebSocketRecognition(context))

            // Optional providers are added only when their flag in AiModelManager.props is set.
            if (AiModelManager.props.enableGoogle) {
                RecognitionManager.addProvider(1, GoogleRecognition(context))
            }

            if (AiModelManager.props.enableMicrosoft) {
                RecognitionManager.addProvider(2, com.fenrorex.microsoft.recognizer.RecognitionManager(context))
            }

            if (deviceType == 6) {
                RecognitionManager.addProvider(15, RecognitionWrapper(context))
            }
        }

        // These two checks run for every device type, including type 8.
        if (AiModelManager.props.enableSoltavex)
            RecognitionManager.addProvider(7, HciRecognition(context))
        if (AiModelManager.props.enableLocalAsr)
            RecognitionManager.addProvider(9, LocalRecognition(context))
    }

    /**
     * Returns true whenever a context is still held; the real start happens later in the token
     * callback, and failures there reach property.callback, not the return value.
     */
    override fun start(): Boolean {
        Logger.debug("start recognition, $property")

        var reply = false
        contextRef?.get()?.apply {
            reply = true
            Authentication2.getInstance(this).getToken(object : Authentication2.AuthCallback {
                override fun onResult(code: Int) {
                    if (code == 0) { // credential is ready
                        // start record if the recognizer is not offline provider
                        if (!isLocalProvider()) {
                            startRecording()
                            // The encoder opens after recording has started, so a non-zero code
                            // from prepareCodec is reported and stop() undoes the recording.
                            if (property.isSaveFile) {
                                val ret = prepareCodec()
                                if (ret != 0) {
                                    property.callback?.onError(ret)
                                    stop()
                                    return
                                }
                            }
                        }
                        // The session callback gets a copy, so later setter calls do not change
                        // how this session's replies are labelled, but the model itself keeps
                        // reading the live property.
                        startRecognition(SessionCallback(property.copy()))
                    } else {
                        // A non-zero token code is passed to the caller unchanged and nothing is
                        // recorded.
                        property.callback?.onError(code)
                    }
                }
            })
        }

        return reply
    }

    /**
     * Audio stops first, then the encoder closes so no more chunks reach it, then the session
     * ends; on repeated calls finishRecognition and releaseCodec do nothing more.
     */
    override fun stop(): Boolean {
        Logger.debug("stop recognition")
        stopRecording()
        releaseCodec()
        finishRecognition()
        return true
    }

    /**
     * Cancelling is not supported: this always returns false and changes nothing.
     */
    override fun cancel(): Boolean {
        return false
    }

    /**
     * Besides stopping, this tears down the RecognitionManager providers and clears the singleton,
     * so createProperty builds a new model.
     */
    override fun destroy() {
        stop()
        RecognitionManager.destroy()
        instance = null
    }

    /**
     * Provider ids 8 and 9 count as local, and for them start() skips the recorder and encoder; a
     * missing language or recognition gives -1, which counts as not local.
     */
    private fun isLocalProvider() : Boolean {
        val language = currentLanguage()
        val provider = language?.recognition?.provider ?: -1
        return provider == 8 || provider == 9
    }

    /**
     * Looks up the language by property.langId, and returns null when the context has been
     * collected.
     */
    private fun currentLanguage(): Language? {
        val context = contextRef?.get()
        return if (null != context) {
            ConfigRepository.getLanguageById(context, property.langId)
        } else {
            Logger.warn("context is null")
            null
        }
    }

    /**
     * Installs the callback before starting, so events from the new session reach it; if no
     * language is found, error 5006 is reported and stop() runs.
     */
    private fun startRecognition(callback: IRecognitionCallback) {
        // Cleared first, so a missing language leaves it false and leads to the error path below.
        recognizing = false
        RecognitionManager.callback(callback)

        val language = currentLanguage()
        if (null != language) {
            RecognitionManager.startRecognition(property.recognizerMode, language)
            sendShortAudioStart()
            recognizing = true
            finished = false
        } else {
            Logger.warn("invalid language id ${property.langId}")
        }

        if (!recognizing) {
            property.callback?.onError(5006)
            stop()
        }
    }

    /**
     * Only in mode 0, sends command 1 with no audio for the session; recorded chunks then use
     * command 2, and finishRecognition sends command 3.
     */
    private fun sendShortAudioStart() {
        // mode 0: short audio recognition
        if (property.recognizerMode == 0) {
            Logger.info("short recognizer audio start")
            RecognitionManager.writeShortAudio(1, property.session, null)
        }
    }

    /**
     * Guarded by recognizing, so only the first stop ends the session; clearing it first makes any
     * later result take the stopped-session path in SessionCallback.
     */
    private fun finishRecognition() {
        if (recognizing) {
            recognizing = false
            if (property.recognizerMode == 0)
                RecognitionManager.writeShortAudio(3, property.session, null)
            lastStopTime = System.currentTimeMillis()
            RecognitionManager.stopRecognition()
        }
    }

    /**
     * Routes each recorded chunk by mode: mode 1 streams it, mode 0 sends it as command 2 for the
     * session, and any other mode drops it; when saving, the chunk also goes to the encoder.
     */
    private val recordCallback = object : IRecordCallback {
        override fun onStarted() {

        }

        override fun onAudio(audio: ByteArray) {
            when (property.recognizerMode) {
                1 -> RecognitionManager.writeStreamAudio(audio)
                0 -> RecognitionManager.writeShortAudio(2, property.session, audio)
            }
            if (property.isSaveFile)
                encoder?.write(audio)
        }

        override fun onFinish() {

        }

        // Recorder errors are reported, but the session is not stopped.
        override fun onError(error: Int) {
            property.callback?.onError(error)
        }
    }

    /**
     * Always installs this model's callback, but starts the recorder only if it is not already
     * recording, so a recording that is already running is reused.
     */
    private fun startRecording() {
        AudioRecorder.setCallback(recordCallback)
        if (!AudioRecorder.isRecording())
            AudioRecorder.start()
    }

    private fun stopRecording() {
        AudioRecorder.stop()
    }

    /**
     * Returns 0 on success or when saving is off, 2003 when the path is empty, 3004 on
     * IllegalArgumentException, or else the encoder's start() code; with no context nothing is
     * created and 0 is returned.
     */
    private fun prepareCodec() : Int {
        var ret = 0
        if (property.isSaveFile) {
            if (!TextUtils.isEmpty(property.filePath)) {
                try {
                    contextRef?.get()?.apply {
                        try {
                            // Any file already at the path is deleted first, so each session
                            // writes a new file.
                            val file = File(property.filePath)
                            if (file.exists())
                                file.delete()
                        } catch (e : IOException) {
                            e.printStackTrace()
                        }

                        // The encoder is set to the factory's wide sample rate and mono channel
                        // count, and its errors go to the caller's callback.
                        encoder = AudioEncoder.Factory.createEncoder(this, property.encodeWay).apply {
                            setSampleRate(AudioEncoder.Factory.getSampleRateWide())
                            setChannelCount(AudioEncoder.Factory.getChannelsMono())
                            setPath(property.filePath ?: throw NullPointerException())
                            setErrorListener(object : AudioEncoder.ErrorListener {
                                override fun onError(error: Int) {
                                    property.callback?.onError(error)
                                }
                            })
                        }
                        ret = encoder?.start() ?: throw NullPointerException()
                    }

                } catch (e : IllegalArgumentException) {
                    e.printStackTrace()
                    ret = 3004
                }
            } else {
                ret = 2003
            }
        }

        return ret
    }

    /**
     * Releases the encoder and then clears the field, so onAudio writes nothing more to it.
     */
    private fun releaseCodec() {
        encoder?.apply {
            release()
            encoder = null
        }
    }

    /**
     * Accepts only a non-negative langId and mode 0 or 1; for example, a Property2 left at its
     * defaults has langId -1 and throws InvalidParameterException here.
     */
    private fun validate() : RecognizerModel {
        if (property.langId < 0)
            throw InvalidParameterException("Invalid recognizer language id = ${property.langId}")

        if (property.recognizerMode != 0 && property.recognizerMode != 1)
            throw InvalidParameterException("Invalid recognizer mode = ${property.recognizerMode}")

        return this
    }

    /**
     * Runs on its own thread started from init, and registers provider 0 there.
     */
    private class IflytekInitTask(private val context: Context) : Runnable {
        override fun run() {
            RecognitionManager.addProvider(0, IflytekRecognition(context))
        }
    }

    /**
     * build() validates the owning model's shared property and returns that model.
     */
    inner class Property2 : IProperty {
        var session = 0
            private set
        var callback : ICallback? = null
            private set
        var volumeCallback : IVolumeCallback? = null
            private set
        var isSaveFile = false
            private set
        var filePath : String? = null
            private set
        var encodeWay = 0
            private set
        /**
         * Defaults to -1, which validate() rejects, so a mode must be set before build().
         */
        var recognizerMode = -1
            private set
        /**
         * When true, a session delivers one combined reply; when false, every result is forwarded
         * as it arrives.
         */
        var isOnceReply = true
            private set
        var langId = -1
            private set

        fun setCallback(callback : ICallback) : Property2 {
            this.callback = callback
            return this
        }

        fun setSaveFile(saveFile: Boolean) : Property2 {
            isSaveFile = saveFile
            return this
        }

        fun setFilePath(filePath: String) : Property2 {
            this.filePath = filePath
            return this
        }

        fun setLangId(langId: Int) : Property2 {
            this.langId = langId
            return this
        }

        fun setOnceReply(onceReply : Boolean) : Property2 {
            isOnceReply = onceReply
            return this
        }

        fun setRecognizerMode(mode : Int) : Property2 {
            recognizerMode = mode
            return this
        }

        fun setSession(session: Int) : Property2 {
            this.session = session
            return this
        }

        /**
         * Copies every field one by one; the callbacks are shared references.
         */
        fun copy(): Property2 {
            val property = Property2()
            property.callback = callback
            property.session = session
            property.recognizerMode = recognizerMode
            property.volumeCallback = volumeCallback
            property.isSaveFile = isSaveFile
            property.filePath = filePath
            property.encodeWay = encodeWay
            property.isOnceReply = isOnceReply
            property.langId = langId
            return property
        }

        fun build() : RecognizerModel {
            return this@RecognizerModel.validate()
        }

        override fun toString(): String {
            return "Property(session=$session, recognizerMode=$recognizerMode, saveFile=$isSaveFile, " +
                    "filePath=$filePath, encodeWay=$encodeWay, langId=$langId)"
        }
    }

    /**
     * Listener for one session: it collects text until it is submitted, and uses partialSent and
     * resultSubmitted so that a once-reply session does not report its final text twice.
     */
    private inner class SessionCallback(private val property: Property2) : IRecognitionCallback {
        /**
         * Text collected since the last submit; submitResult clears it.
         */
        private val recogResult = StringBuilder()
        private var partialSent = false
        private var resultSubmitted = false

        override fun onBeginSpeech() {
            finished = false
        }

        override fun onEndSpeech() {
        }

        /**
         * Submits only when nothing has finished the session yet and the model has stopped; in
         * once-reply mode an empty buffer sends nothing.
         */
        override fun onFinished() {
            if (!finished && !recognizing) {
                finished = true
                if (!property.isOnceReply || recogResult.length > 0)
                    submitResult(true, true)
            }
        }

        override fun onAudio(audio: ByteArray) {

        }

        /**
         * recognizing is cleared first, so the stop() that follows stops recording and the encoder
         * but skips command 3 and stopRecognition.
         */
        override fun onException(errorCode: Int) {
            Logger.error("recognition exception : $errorCode")
            recognizing = false
            property.callback?.onError(errorCode)
            stop()
        }

        /**
         * Error 10118 is not passed to the caller: while the session runs it sends the short-audio
         * start again, and after stop it submits the buffered text as final; any other code is
         * reported and stops the session.
         */
        override fun onError(error: Int) {
            Logger.warn("recognition error : $error")
            if (recognizing && error == 10118) {
                sendShortAudioStart()
            } else if (!recognizing && error == 10118) {
                submitResult(true, true)
            } else {
                property.callback?.onError(error)
                stop()
            }
        }

        /**
         * Get recognize result.
         */
        override fun onResult(result: RecognitionResult2) {
            // In once-reply mode, a last result "hello" that arrives while recording appends the
            // text and sends start again; after stop, a last result " world" appends and submits
            // "hello world" as valid and final, the first time only.
            if (!TextUtils.isEmpty(result.text))
                recogResult.append(result.text)
            // finished is true only for a last result that arrives after stop.
            finished = result.isLast && !recognizing
            property.apply {
                Logger.debug("RecognitionResult, session : ${result.sessionId}, langId : ${result.language.id}, " +
                        "text : ${result.text}, last : ${result.isLast}, finish : $finished")

                // Next short audio package will be sent after last valid result had returned by service
                if (result.isLast) {
                    if (recognizing) {
                        // provider 20 needs no short audio start command
                        if(RecognitionManager.getProviderId() != 20)
                            sendShortAudioStart()
                    } else {
                        Logger.info("onResult text：$recogResult")
                        val recognizerTime=System.currentTimeMillis()-lastStopTime
                        Logger.debug("onRecognizer time: $recognizerTime")


                        // partialSent stops a second last result after stop from submitting again
                        // in once-reply mode.
                        if (isOnceReply && !partialSent) {
                            partialSent = true
                            submitResult(result.isLast, result.isLast)
                        }
                    }
                }

                // Without once-reply, every result is forwarded at once, with its own isLast as
                // validity and finish true only after stop.
                if (!isOnceReply)
                    submitResult(result.isLast, finished)
            }
        }

        override fun onVolume(volume: Int) {
            property.volumeCallback?.onVolume(volume)
        }

        /**
         * Skips only a repeated final submit that has no new text; otherwise the buffer is sent
         * and cleared even when empty, and stream is true for mode 1.
         */
        private fun submitResult(validity : Boolean, finish: Boolean) {
            val text = recogResult.toString()
            if (validity == finish && validity && resultSubmitted && text.isEmpty()) {
                Logger.info("The recognize result has been submitted")
                return
            }

            // A submit that is both valid and final marks the session as submitted.
            if (validity == finish && validity)
                resultSubmitted = true

            recogResult.clear()
            Logger.info("submit and clear cache result")

            val reply = RecognizerReply(property.session,
                    property.langId,
                    property.recognizerMode == 1,
                    text,
                    property.filePath,
                    validity,
                    finish)
            property.callback?.onResult(reply)
        }
    }
}
