/*
 * A singleton that holds the shared AiProps. configure writes the caller's switches into props,
 * then initEngines runs the Iflytek init and the init for each enabled recognizer, synthesis and
 * translate module. Each module init measures its elapsed milliseconds and logs them. The init
 * methods return the manager so they can be chained. deviceType is read live from props.
 */
package com.fenrorex.model.ai

import android.content.Context
import com.fenrorex.library.iflytek.Iflytek
import com.fenrorex.logger.Logger
import com.fenrorex.model.ai.recognizer.RecognizerModel
import com.fenrorex.model.ai.synthesis.SynthesisModel
import com.fenrorex.model.ai.translate.TranslateModel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 第三方SDK管理类
 *
 */
object AiModelManager {
    val props = AiProps()
    val deviceType: Int get() = props.deviceType
    private val initialized = AtomicBoolean(false)

    /**
     * 初始化讯飞
     */
    fun initIflytek(context: Context) {
        //判断是否已执行
        if (initialized.compareAndSet(false, true)) {
            Iflytek.initIflytekSynch(context)
            // Reset after the synchronous init, so the flag only blocks a call that overlaps a run
            // in progress. If two threads call at once, one initializes and the other returns at
            // once; a later call initializes again.
            initialized.set(false)
        }
    }

    /**
     * 初始化语音识别模块
     */
    fun initRecognizer(context: Context): AiModelManager {
        // Wall-clock start; the log line reports the difference in milliseconds.
        val clock = System.currentTimeMillis()
        RecognizerModel.createProperty(context)
        Logger.log("init recognizer clock : ${System.currentTimeMillis() - clock}")
        return this
    }

    /**
     * 初始化语音合成模块
     */
    fun initSynthesis(context: Context): AiModelManager {
        val clock = System.currentTimeMillis()
        SynthesisModel.getInstance(context)
        Logger.log("init synthesis clock : ${System.currentTimeMillis() - clock}")
        return this
    }

    /**
     * 初始化语音翻译模块
     */
    fun initTranslate(context: Context): AiModelManager {
        val clock = System.currentTimeMillis()
        TranslateModel.obtain(context)
        Logger.log("init translate clock : ${System.currentTimeMillis() - clock}")
        return this
    }

    fun configure(context: Context, enableFreeGoogle: Boolean, deviceType: Int) {
        // Shorthand with Google enabled and soltavex disabled.
        configure(context, enableFreeGoogle, deviceType, true, false)
    }

    /**
     * 配置第三方SDK
     * @param enableFreeGoogle: 是否启用免费google服务
     * @param deviceType: 设备类型，类型参考设备类型实体。
     * @param enableGoogle: 是否启用google服务，默认启用
     * @param enableSoltavex: 是否启用hcicloud服务，默认不启用
     */
    fun configure(context: Context, enableFreeGoogle: Boolean, deviceType: Int,
                  enableGoogle: Boolean, enableSoltavex: Boolean) {
        // Written before initEngines because it reads the enable flags from props.
        props.deviceType = deviceType
        props.enableFreeGoogle = enableFreeGoogle
        props.enableGoogle = enableGoogle
        props.enableSoltavex = enableSoltavex
        initEngines(context)
    }

    /**
     * 初始化所有引擎
     */
    private fun initEngines(context: Context) {
        // Iflytek init runs first and ignores the flags. configure never changes the three enable
        // flags, so with AiProps defaults all three modules initialize.
        initIflytek(context)
        if (props.enableRecognize) {
            initRecognizer(context)
        }
        if (props.enableSynthesis) {
            initSynthesis(context)
        }
        if (props.enableTranslate) {
            initTranslate(context)
        }
    }
}
