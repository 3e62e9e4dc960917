/*
 * Wraps an Android TextToSpeech engine bound to the Google TTS package and configured through
 * fluent setters that return the same object. startSynthesis replaces queued speech and
 * putSynthesis appends to it. Both go through synthesis, which either speaks aloud or, with
 * autoPlay off, writes to one fixed audio file. Utterance ids are session ids as decimal strings,
 * and the progress listener parses them back to report start, finish and errors. Subclasses supply
 * only the log tag.
 */
package com.fenrorex.ai.local.tts

import android.content.Context
import android.os.DeadObjectException
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.LanguageCodes
import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData

import java.io.File
import java.io.IOException

abstract class BaseSynthesis(context: Context) : ISynthesis {

    private var callback: ISynthesisCallback? = null

    private var autoPlay: Boolean = true
    private var autoClean: Boolean = true

    private var audioCallback: ITTSAudioCallback? = null

    private var synthesis: TextToSpeech? = null

    init {
        // The init listener fires after construction, so a callback set by then gets onError with
        // code 0 and the engine status.
        synthesis = TextToSpeech(context, TextToSpeech.OnInitListener { status ->
            if (status != TextToSpeech.SUCCESS) {
                Logger.error(getTag() + ", Not initialize TextToSpeech $status")

                callback?.onError(0, status)
            } else {
                Logger.debug(getTag() + ", initialize TextToSpeech ok")
            }
        }, "com.google.android.tts")

        synthesis?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onDone(utteranceId: String?) {
                Logger.debug(getTag() + ", onDone $utteranceId")
                if (!autoPlay) {
                    // Every file synthesis writes to the same path, so the audio must be read
                    // before the next request overwrites it.
                    audioCallback?.onTTSAudio(utteranceId?.toInt() ?: 0, 1,
                            Constant.PATH_SYNTHESIS_AUDIO)
                }


                // Sent in both modes; when writing to a file, it comes after the audio callback.
                callback?.onFinished()
            }

            override fun onError(utteranceId: String?) {
                Logger.debug(getTag() + ", onError $utteranceId")

                callback?.onError(utteranceId?.toInt() ?: 0, 5003)
            }

            override fun onStart(utteranceId: String?) {
                Logger.debug(getTag() + ", onStrart $utteranceId")

                callback?.onStarted(utteranceId?.toInt() ?: 0)
            }

        })
    }

    override fun autoCleanPlay(clean: Boolean): ISynthesis {
        autoClean = clean
        return this
    }

    override fun autoPlay(autoPlay: Boolean): ISynthesis {
        this.autoPlay = autoPlay
        return this
    }

    override fun callback(callback: ISynthesisCallback): ISynthesis {
        this.callback = callback
        return this
    }

    override fun destroy() {
        stopSynthesis()
        synthesis?.shutdown()
    }

    override fun putSynthesis(data: SynthesisData): Boolean {
        return synthesis(data, false)
    }

    override fun startSynthesis(data: SynthesisData): Boolean {
        if (autoClean) {
            stopSynthesis()
        }
        return synthesis(data, true)
    }

    override fun stopSynthesis() {
        try {
            // Stopping is best effort: it runs only while speaking, and a dead engine or other
            // exception is only printed.
            if (synthesis?.isSpeaking == true) {
                synthesis?.stop()
            }
        } catch (e: DeadObjectException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis {
        this.audioCallback = callback
        return this
    }

    private fun synthesis(data: SynthesisData, push: Boolean): Boolean {
        var synthesisStatus = -1

        // The locale is set on every request because one engine serves all languages.
        synthesis?.setLanguage(LanguageCodes.toLocale(data.language.id))

        if (autoPlay) {
            // Push uses QUEUE_FLUSH to drop pending utterances, otherwise QUEUE_ADD appends; a
            // missing engine gives -1, which is handled as a failure below.
            synthesisStatus = synthesis?.speak(data.text, if (push) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD, null,
                    data.sessionId.toString() + "") ?: -1
        } else {
            try {
                val audioFile = File(Constant.PATH_SYNTHESIS_AUDIO)
                // Parent folders and the file are created first, and a failed creation is reported
                // with code 2004 and a false result.
                if (!audioFile.parentFile.exists()) {
                    audioFile.parentFile.mkdirs()
                }
                if (!audioFile.exists()) {
                    audioFile.createNewFile()
                }

                synthesisStatus = synthesis?.synthesizeToFile(data.text, null, audioFile,
                        data.sessionId.toString() + "") ?: -1
            } catch (e: IOException) {
                e.printStackTrace()
                callback?.onError(data.sessionId, 2004)
                return false
            }

        }

        // SUCCESS only means the engine accepted the request; completion arrives later through the
        // progress listener.
        if (synthesisStatus != TextToSpeech.SUCCESS) {
            callback?.onError(data.sessionId, synthesisStatus)

            Logger.error(getTag() + ", error : $synthesisStatus")
            return false
        }

        return true
    }

    abstract fun getTag(): String
}
