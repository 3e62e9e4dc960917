/*
 * Forces each configuration helper to load by calling its getInstance or build entry point once,
 * in a fixed order, with a log line before and after. ConfigRepository.startConfigParsing runs it
 * on a background thread. The helper objects it gets back are discarded, so only the act of
 * creating them is wanted.
 */
package com.fenrorex.universal.audio

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.universal.utils.config.FlagConfigHelper
import com.fenrorex.universal.utils.config.ImageHelper
import com.fenrorex.universal.utils.config.ISOHelper
import com.fenrorex.universal.utils.config.KeyConfigHelper
import com.fenrorex.universal.utils.config.LanguageConfigHelper
import com.fenrorex.universal.utils.config.LocalLanguageConfigHelper
import com.fenrorex.universal.utils.config.OcrConfigHelper
import com.fenrorex.universal.utils.config.ShortcutConfigHelper
import com.fenrorex.universal.utils.config.TranslatePairConfigHelper

internal class ConfigParseTask(private val context: Context) : Runnable {

    override fun run() {
        Logger.log("start parser config")
        LanguageConfigHelper.getInstance(context)
        FlagConfigHelper.getInstance(context)
        KeyConfigHelper.getInstance(context)
        OcrConfigHelper.getInstance(context)
        LocalLanguageConfigHelper.getInstance(context)
        ImageHelper.build(context)
        TranslatePairConfigHelper.getInstance(context)
        ShortcutConfigHelper.getInstance(context)
        ISOHelper.build(context)
        Logger.log("finish parser config")
    }

}
