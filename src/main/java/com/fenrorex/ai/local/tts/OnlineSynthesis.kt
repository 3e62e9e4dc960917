/*
 * Online TTS variant of BaseSynthesis that sets only its log tag.
 */
package com.fenrorex.ai.local.tts

import android.content.Context

class OnlineSynthesis(context: Context) : BaseSynthesis(context) {
    override fun getTag(): String {
        return "GG online tts"
    }
}
