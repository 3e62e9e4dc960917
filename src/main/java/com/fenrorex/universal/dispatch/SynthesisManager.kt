/*
 * Routes text-to-speech to the provider whose id the request's Language names in its synthesis
 * settings. Setup calls such as callbacks, autoPlay and autoCleanPlay go to every registered
 * provider. startSynthesis first stops every provider so only one synthesis runs. A missing
 * provider makes the start and put calls return false.
 */
package com.fenrorex.universal.dispatch

import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData

object SynthesisManager : ISynthesis {

    /**
     * Keyed by provider id in registration order; adding the same id again replaces the earlier
     * provider.
     */
    private val providers: LinkedHashMap<Int, ISynthesis> = LinkedHashMap()

    fun addProvider(provider: Int, synthesis: ISynthesis) {
        providers[provider] = synthesis
    }

    override fun callback(callback: ISynthesisCallback) : ISynthesis {
        providers.entries.forEach { it.value.callback(callback) }
        return this
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback) : ISynthesis {
        providers.entries.forEach { it.value.ttsAudioCallback(callback) }
        return this
    }

    override fun autoPlay(playOnly: Boolean) : ISynthesis {
        providers.entries.forEach { it.value.autoPlay(playOnly) }
        return this
    }

    override fun autoCleanPlay(autoCleanPlay: Boolean) : ISynthesis {
        providers.entries.forEach { it.value.autoCleanPlay(autoCleanPlay) }
        return this
    }

    override fun startSynthesis(data: SynthesisData): Boolean {
        // Stopping every provider first also cuts off a provider that belongs to another language.
        stopSynthesis()
        val provider = providerOf(data.language)
        Logger.debug("startSynthesis : $provider, synthesis = ${providers[provider]}")
        return providers[provider]?.startSynthesis(data) ?: false
    }

    /**
     * Unlike startSynthesis, this does not stop other providers first.
     */
    override fun putSynthesis(data: SynthesisData): Boolean {
        val provider = providerOf(data.language)
        return providers[provider]?.putSynthesis(data) ?: false
    }

    override fun stopSynthesis() {
        providers.entries.forEach { it.value.stopSynthesis() }
    }

    override fun destroy() {
        providers.entries.forEach { it.value.destroy() }
        // Afterwards providers must be added again before any synthesis call can succeed.
        providers.clear()
    }

    private fun providerOf(language: Language): Int {
        return language.synthesis.provider
    }
}
