/*
 * Mutable switches for the third-party SDKs, shared through AiModelManager.props. Defaults:
 * deviceType 0, asreport -1, Google and Microsoft on, the recognize, synthesis and translate
 * modules on, and free Google, hcicloud, the local engines and GoogleSynthesis2 off.
 */
package com.fenrorex.model.ai

/**
 * 第三方SDK配置属性实体
 *
 */
data class AiProps(
        /**
         * 设备类型
         */
        var  deviceType: Int = 0,
        /**
         * 是否启用免费谷歌服务，默认关闭
         */
        var enableFreeGoogle: Boolean = false,
        /**
         * 是否启用hcicloud服务，默认关闭
         */
        var enableSoltavex: Boolean = false,
        /**
         * 是否启用谷歌服务
         */
        var enableGoogle: Boolean = true,
        /**
         * 是否启用微软服务
         */
        var enableMicrosoft: Boolean = true,
        /**
         * 是否启用语音识别服务
         */
        var enableRecognize: Boolean = true,
        /**
         * 是否启用语音合成服务
         */
        var enableSynthesis: Boolean = true,
        /**
         * 是否启用语音翻译服务
         */
        var enableTranslate: Boolean = true,
        /**
         * ASR上报设置
         */
        var asreport: Int = -1,
        /**
         * 是否启用本地（离线）语音识别，默认关闭
         */
        var enableLocalAsr: Boolean = false,
        /**
         * 是否启用本地（离线）语音合成，默认关闭
         */
        var enableLocalTts: Boolean = false,
        /**
         * 是否启用谷歌云语音合成（GoogleSynthesis2），默认关闭
         */
        var enableGoogleSynthesis2: Boolean = false) {
        /**
         * Replaces the data-class toString. It labels the object "Props" and omits enableLocalAsr,
         * enableLocalTts and enableGoogleSynthesis2, so logged output does not show those three
         * fields.
         */
        override fun toString(): String {
                return "Props(deviceType=$deviceType, enableFreeGoogle=$enableFreeGoogle, enableSoltavex=$enableSoltavex, enableGoogle=$enableGoogle, enableMicrosoft=$enableMicrosoft, enableRecognize=$enableRecognize, enableSynthesis=$enableSynthesis, enableTranslate=$enableTranslate, asreport=$asreport)"
        }


}
