/*
 * Routes speech recognition to one of several registered providers, each keyed by the provider id
 * that a Language carries in its recognition settings. Setup calls such as callback and
 * audioSourceBy go to every provider registered at that moment, so providers must be added first.
 * Audio writes and getRecognitionMode go only to the active provider. The recognizing flag records
 * whether the manager as a whole should be listening, and languageSwitcher uses it to decide
 * whether to restart the newly active provider and stop the others.
 */
package com.fenrorex.universal.dispatch

import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback

object RecognitionManager : IRecognition {

    /**
     * LinkedHashMap keeps registration order, so the calls sent to every provider reach them in
     * the order they were added; adding an id a second time replaces the earlier provider.
     */
    private val providers: LinkedHashMap<Int, IRecognition> = LinkedHashMap()
    /**
     * Stays -1 until a language is started or switched. While no provider is registered under this
     * id, the write methods do nothing and getRecognitionMode returns -1.
     */
    private var activeProvider: Int = -1
    /**
     * This is the manager's own state, not any provider's, and isRecognition reports only this
     * flag.
     */
    private var recognizing = false

    fun addProvider(provider: Int, recognition: IRecognition) {
        providers[provider] = recognition
    }

    fun getProviderId(): Int = activeProvider

    override fun callback(callback: IRecognitionCallback): IRecognition {
        providers.entries.forEach { it.value.callback(callback) }
        return this
    }

    override fun audioSourceBy(number: Int): IRecognition {
        super.audioSourceBy(number)
        providers.entries.forEach { it.value.audioSourceBy(number) }
        return this
    }

    override fun languageSwitcher(language: Language): IRecognition {
        // The active id changes even when nothing is running, so later audio writes already go to
        // the new language's provider.
        activeProvider = providerOf(language)
        providers.entries.forEach {
            val key = it.key
            val value = it.value
            value.languageSwitcher(language)
            if (recognizing) {
                if (key == activeProvider) {
                    // 被置为 active 的 provider 需要重开
                    if (!value.isRecognition()) {
                        // languageSwitcher has no mode argument, so the provider restarts with the
                        // mode it reports for itself.
                        value.startRecognition(value.getRecognitionMode(), language)
                    }
                } else if (value.isRecognition()) {
                    value.stopRecognition()
                }
            }
        }
        return this
    }

    override fun startRecognition(mode: Int, language: Language) {
        recognizing = true
        // 在 activeProvider 设置后，只需启动这个 provider
        activeProvider = providerOf(language)
        providers.entries.forEach {
            val key = it.key
            val value = it.value
            if (key == activeProvider) {
                Logger.info(" startRecognition provider $key")
                value.startRecognition(mode, language)
            } else if (value.isRecognition()) {
                // 其他仍在识别的 provider 需要关闭
                value.stopRecognition()
            }
        }
    }

    override fun stopRecognition() {
        recognizing = false
        // Every provider is stopped, not just the active one.
        providers.entries.forEach { it.value.stopRecognition() }
    }

    override fun getRecognitionMode(): Int {
        return providers[activeProvider]?.getRecognitionMode() ?: -1
    }

    override fun isRecognition(): Boolean {
        return recognizing
    }

    override fun writeShortAudio(mode: Int, sampleRate: Int, audio: ByteArray?) {
        providers[activeProvider]?.writeShortAudio(mode, sampleRate, audio)
    }

    override fun writeStreamAudio(audio: ByteArray) {
        providers[activeProvider]?.writeStreamAudio(audio)
    }

    override fun writeFileAudio(sampleRate: Int, audioFile: String) {
        providers[activeProvider]?.writeFileAudio(sampleRate, audioFile)
    }

    override fun destroy() {
        recognizing = false
        providers.entries.forEach { it.value.destroy() }
        // activeProvider is kept after clearing, but writes then find no provider and are dropped
        // until providers are added again.
        providers.clear()
    }

    private fun providerOf(language: Language): Int {
        return language.recognition.provider
    }
}
