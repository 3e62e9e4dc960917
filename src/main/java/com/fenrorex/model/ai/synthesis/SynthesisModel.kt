/*
 * Runs text-to-speech through the shared SynthesisManager and routes its events back to
 * per-session ICallback listeners. Speech providers are registered by integer key according to
 * device type and feature flags. Callers get the SynthesisProperty builder from getInstance and
 * set language, text, save path and callback on it. They then call build() to validate it and call
 * start() or enqueue() on the model it returns. Each request stores a snapshot of the builder in
 * properties, keyed by session id. The engine's audio and status callbacks look sessions up there
 * to copy audio to the requested path and to report start, finish and errors, and finished or
 * failed sessions are removed from that map.
 */
package com.fenrorex.model.ai.synthesis

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import com.fenrorex.ai.local.tts.OnlineSynthesis
import com.fenrorex.google.speech.GoogleSynthesis
import com.fenrorex.google.speech.GoogleSynthesis2
import com.fenrorex.soltavex.speech.HciSynthesis
import com.fenrorex.library.iflytek.IflytekSynthesis
import com.fenrorex.logger.Logger
import com.fenrorex.microsoft.synthesis.MicrosoftSynthesis
import com.fenrorex.mirai.tts.CloudSynthesis as MiraiSynthesis
import com.fenrorex.model.ai.AiModelManager
import com.fenrorex.model.ai.IModel
import com.fenrorex.model.ai.IProperty
import com.fenrorex.model.ai.auth.Authentication2
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData
import com.fenrorex.universal.dispatch.SynthesisManager
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.lang.ref.WeakReference
import java.security.InvalidParameterException

class SynthesisModel private constructor(context: Context) : IModel<SynthesisModel.SynthesisProperty> {

    companion object {
        /**
         * One model per process; destroy and releaseInstance reset it to null, so the next
         * getInstance builds a new model.
         */
        private var instance: SynthesisModel? = null
        /**
         * Held weakly so the singleton does not keep the Context alive; once the reference is
         * cleared, getInstance rebuilds the model.
         */
        private var contextRef: WeakReference<Context>? = null

        /**
         * Returns the model's builder rather than the model; the model itself comes back from
         * build(). If the earlier context has been collected, the old model is destroyed first so
         * the new one is created with the given context.
         */
        fun getInstance(context: Context): SynthesisProperty {
            if (contextRef?.get() == null) {
                releaseInstance()
            }
            if (instance == null) {
                synchronized(SynthesisModel::class.java) {
                    if (instance == null) {
                        instance = SynthesisModel(context)
                    }
                }
            }
            return instance!!.property
        }

        private fun releaseInstance() {
            if (instance != null) {
                instance?.destroy()
            }
            instance = null
        }
    }

    /**
     * One mutable builder shared by every caller of getInstance; start and enqueue store a copy of
     * it, so later edits do not change sessions already handed over.
     */
    private val property = SynthesisProperty()

    private val engine = SynthesisManager

    /**
     * Per-session snapshots keyed by sessionId; putting a repeated id replaces the earlier entry,
     * so two requests that share an id also share one callback.
     */
    private val properties = SparseArray<SynthesisProperty>()

    /**
     * Reset in start() and used only for the elapsed-time log in onStarted.
     */
    private var startTime = System.currentTimeMillis()

    private val ttsCallback: ITTSAudioCallback = object : ITTSAudioCallback {
        override fun onTTSAudio(session: Int, audioType: Int, audioPath: String) {
            // Sessions with no snapshot (already finished, already failed, or never registered)
            // are logged and dropped.
            val property = properties[session]
            Logger.info("onTTSAudio : $session")
            if (property != null) {
                var reply: SynthesisReply? = null
                var path = property.path
                // The saved file's extension follows audioType: from the last dot on, the path is
                // replaced, so "/sdcard/out.wav" becomes "/sdcard/out.mp3" for type 1 and
                // "/sdcard/out.pcm" for type 2. Other types keep the path unchanged.
                if (audioType == 1) {
                    if (!TextUtils.isEmpty(path)) {
                        if (path!!.contains(".")) {
                            path = path.substring(0, path.lastIndexOf("."))
                            path += ".mp3"
                        }
                    }
                } else if (audioType == 2) {
                    if (!TextUtils.isEmpty(path)) {
                        if (path!!.contains(".")) {
                            path = path.substring(0, path.lastIndexOf("."))
                            path += ".pcm"
                        }
                    }
                }
                // Without a save path, nothing is copied and the listener is not called.
                if (!TextUtils.isEmpty(path)) {
                    val srcFile = File(audioPath)
                    if (srcFile.exists()) {
                        val dstFile = File(path!!)
                        if (copyFile(srcFile, dstFile)) {
                            reply = SynthesisReply(session, property.langId, audioType, dstFile.path)
                        } else {
                            Logger.error("copy synthesis audio file failure, source: $audioPath , target: ${property.path}")
                        }
                    } else {
                        Logger.error("invalid synthesis audio file $audioPath")
                    }
                    // reply stays null when the source file is missing or the copy fails, so the
                    // listener receives null instead of no call at all.
                    property.callback?.onAudio(reply)
                } else {
                    Logger.info("onTTSAudio The save audio path is null")
                }
            } else {
                Logger.info("onTTSAudio property is null")
            }
        }
    }

    /**
     * Device type 8 registers only key 15 before the optional providers. Other device types
     * register the standard set, and type 6 adds key 15 as well. Key 11 is added only when its
     * flag is on.
     */
    init {
        contextRef = WeakReference(context)
        Logger.info("create synthesis model")
        val deviceType = AiModelManager.deviceType
        if (deviceType == 8) {
            engine.addProvider(15, MiraiSynthesis(context))
        } else {
            engine.addProvider(0, IflytekSynthesis(context))
            if (AiModelManager.props.enableGoogleSynthesis2) {
                engine.addProvider(11, GoogleSynthesis2(context))
            }
            engine.addProvider(1, GoogleSynthesis(context))
            engine.addProvider(2, MicrosoftSynthesis(context))
            engine.addProvider(4, com.fenrorex.library.cloud.CloudSynthesis(context))

            engine.addProvider(16, com.fenrorex.library.cloud.synthesis.CloudSynthesis(context))
            engine.addProvider(17, com.fenrorex.library.cloud.recognition.CloudSynthesis(context))
            if (deviceType == 6) {
                engine.addProvider(15, MiraiSynthesis(context))
            }
        }
        if (AiModelManager.props.enableSoltavex) {
            engine.addProvider(7, HciSynthesis(context))
        }
        if (AiModelManager.props.enableLocalTts) {
            engine.addProvider(9, OnlineSynthesis(context))
        }
        // A default SynthesisCallback bound to session 0 handles events for enqueued requests
        // until start() installs one bound to the started session.
        engine.ttsAudioCallback(ttsCallback)
        engine.callback(SynthesisCallback(0))
    }

    /**
     * Returns true once the token request is issued, not once synthesis begins; the outcome
     * arrives through the ICallback. Returns false when the context has been collected.
     */
    override fun start(): Boolean {
        contextRef?.get()?.let { context ->
            Authentication2.getInstance(context).getToken(object : Authentication2.AuthCallback {
                override fun onResult(state: Int) {
                    // A nonzero auth state is reported through onError, with the state used as the
                    // code.
                    if (state == 0) {
                        val request = buildRequest()
                        // A null request (context gone, or no language for langId) ends here with
                        // no callback.
                        if (request != null) {
                            // The callbacks are registered before the snapshot is stored and
                            // synthesis starts, so events for this session find its entry.
                            engine.callback(SynthesisCallback(property.sessionId))
                            engine.ttsAudioCallback(ttsCallback)
                            startTime = System.currentTimeMillis()
                            properties.put(property.sessionId, snapshotProperty())
                            Logger.debug("start synthesis, request: $request")
                            engine.autoPlay(property.autoPlay)
                            engine.startSynthesis(request)
                        }
                    } else {
                        property.callback?.onError(state, property.sessionId)
                    }
                }
            })
            return true
        }
        return false
    }

    override fun stop(): Boolean {
        Logger.debug("stop synthesis")
        engine.stopSynthesis()
        return true
    }

    /**
     * Always reports false and leaves the engine untouched; stop() is the call that halts
     * synthesis.
     */
    override fun cancel(): Boolean {
        return false
    }

    override fun destroy() {
        Logger.debug("destroy synthesis")
        engine.destroy()
        // Clearing the singleton makes the next getInstance register all providers again.
        instance = null
    }

    /**
     * Queues a request without the authentication step that start() uses. Returns false when no
     * request could be built, and in that case nothing is stored.
     */
    fun enqueue(): Boolean {
        val request = buildRequest()
        if (request != null) {
            properties.put(property.sessionId, snapshotProperty())
            engine.putSynthesis(request)
        }
        return null != request
    }

    /**
     * Copies every builder field, so the stored session keeps its own language, path, text,
     * callback and autoPlay. text and callback are copied only when set, because their setters
     * take non-null values.
     */
    private fun snapshotProperty(): SynthesisProperty {
        val copy = SynthesisProperty().setLangId(property.langId).setPath(property.path)
            .setSessionId(property.sessionId).setAutoPlay(property.autoPlay)
        property.text?.let { copy.setText(it) }
        property.callback?.let { copy.setCallback(it) }
        return copy
    }

    private fun buildRequest(): SynthesisData? {
        val context = contextRef?.get()
        if (context != null) {
            // Looks up the language for langId; an unknown id gives null and therefore no request.
            val language = ConfigRepository.getLanguageById(context, property.langId)
            if (language != null) {
                // text must already be set, because the non-null assertion throws otherwise;
                // build() checks this for callers that use it.
                return SynthesisData(language, property.text!!, sessionId = property.sessionId)
            }
        }
        return null
    }

    // Appends the content of the source file to the end of the target file.
    private fun copyFile(srcFile: File, dstFile: File): Boolean {
        var randomAccessFile: RandomAccessFile? = null
        var inputStream: InputStream? = null
        try {
            if (srcFile.exists()) {
                if (!dstFile.exists()) {
                    if (!dstFile.parentFile.exists()) {
                        dstFile.parentFile.mkdirs()
                    }
                    dstFile.createNewFile()
                }
                randomAccessFile = RandomAccessFile(dstFile, "rw")
                // Seeking to the end appends: a 100-byte target keeps its bytes, and the new data
                // starts at offset 100.
                randomAccessFile.seek(randomAccessFile.length())
                inputStream = FileInputStream(srcFile)
                val buffer = ByteArray(8192)
                var count = 0
                // The lambda stores the read count and returns it, and the loop stops when read
                // returns -1 at end of file. For example, a 20000-byte source is written as 8192,
                // 8192 and then 3616 bytes.
                while ({ count = inputStream.read(buffer);count }() > 0) {
                    randomAccessFile.write(buffer, 0, count)
                }
                return true //copy success
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                randomAccessFile?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Throws InvalidParameterException when langId is below zero (the default -1 included) or text
     * is null or empty; otherwise it returns the model.
     */
    private fun checkParams(): SynthesisModel {
        if (property.langId < 0) {
            throw InvalidParameterException("Invalid synthesis language id = ${property.langId}")
        }
        if (TextUtils.isEmpty(property.text)) {
            throw InvalidParameterException("Invalid synthesis text = ${property.text}")
        }
        return this
    }

    private inner class SynthesisCallback(private val sessionId: Int) : ISynthesisCallback {

        /**
         * Starts at the bound session and is updated by each onStarted, because onFinished carries
         * no session id.
         */
        private var currentSession = sessionId

        override fun onStarted(session: Int) {
            currentSession = session
            properties[session]?.callback?.onStarted(session)
            // Logs the milliseconds since the last start(); for enqueued sessions this counts from
            // the previous start or from construction.
            Logger.debug("synthesis time, onStarted :${System.currentTimeMillis() - startTime}")
        }

        /**
         * Pause, resume and raw audio events are ignored here; audio reaches listeners only as a
         * file path through onTTSAudio.
         */
        override fun onPaused() {

        }

        override fun onMP3Audio(audio: ByteArray) {

        }

        override fun onPCMAudio(audio: ByteArray) {

        }

        override fun onResumed() {

        }

        override fun onFinished() {
            // Uses the most recently started session, or the one bound at construction, since this
            // event carries none. The entry is removed so later events for that session are ignored.
            val property = properties[currentSession]
            if (property != null) {
                Logger.info("synthesis finish : $currentSession")
                property.callback?.onFinished(currentSession)
                properties.remove(currentSession)
            } else {
                Logger.debug("synthesis finish, property is null")
            }

        }


        override fun onError(session: Int, code: Int) {
            Logger.error("synthesis error : $code, sessoion : $session")
            // The engine passes the session first, while ICallback.onError takes the code first,
            // so the arguments are swapped below.
            val property = properties[session]
            if (property != null) {
                property.callback?.onError(code, session)
                properties.remove(session)
            }
        }

    }

    /**
     * An inner class, so build() can reach the outer model's checkParams. The setters return this
     * for chaining, and the private setters make callers go through them.
     */
    inner class SynthesisProperty : IProperty{
        /**
         * -1 means unset and fails checkParams.
         */
        var langId = -1
            private set
        var text: String? = null
            private set
        var path: String? = null
            private set
        var sessionId: Int = 0
            private set
        var callback: ICallback? = null
            private set
        var autoPlay = true
            private set

        fun setAutoPlay(autoPlay: Boolean): SynthesisProperty {
            this.autoPlay = autoPlay
            return this
        }

        fun setPath(path: String?): SynthesisProperty {
            this.path = path
            return this
        }

        fun setText(text: String): SynthesisProperty {
            this.text = text
            return this
        }

        fun setLangId(langId: Int): SynthesisProperty {
            this.langId = langId
            return this
        }

        fun setSessionId(session: Int): SynthesisProperty {
            this.sessionId = session
            return this
        }

        fun setCallback(callback: ICallback): SynthesisProperty {
            this.callback = callback
            return this
        }

        /**
         * Validates the fields and returns the model to call start() or enqueue() on.
         */
        fun build(): SynthesisModel {
            return checkParams()
        }
    }
}
