/*
 * Runs one iFlytek cloud speech-understanding session on demand using a single SpeechUnderstander
 * created from the application context. startSemantic first reconfigures every session parameter
 * through setParameter, then starts listening with mListener. That listener only logs the results
 * and errors it receives. stopSemantic ends the session.
 */
package com.fenrorex.library.iflytek

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.universal.config.StoragePaths
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechUnderstander
import com.iflytek.cloud.SpeechUnderstanderListener
import com.iflytek.cloud.UnderstanderResult

class IflytekSemantic(private val context: Context) {

    /**
     * Selects the branch in setParameter: 0 sets audio_source "1" and enables record-data
     * notification, 1 sets "-1", 2 sets "-2" with a file path, and any other value leaves
     * audio_source and language unset.
     */
    private var audioSource = 0

    /**
     * The same path is passed as asr_audio_path for every session.
     */
    private val CACHE_PATH = StoragePaths.iflytekDir + "/stt.pcm"

    /**
     * Created once at construction; every call below goes through ?., so a null understander turns
     * them into no-ops.
     */
    private var semantic: SpeechUnderstander? = SpeechUnderstander.createUnderstander(context.applicationContext,
            InitListener { code -> Logger.info("init understander state : $code") })

    fun startSemantic() {
        // No file path is passed here, so audioSource 2 would take the empty-path branch and
        // disable the rest of the setup.
        setParameter(null)
        semantic?.startUnderstanding(mListener)
    }

    fun stopSemantic() {
        semantic?.stopUnderstanding()
    }


    private fun setParameter(audioPath: String?): Boolean {
        semantic?.setParameter("params", null)
        semantic?.setParameter("engine_type", "cloud")//设置引擎类型
        semantic?.setParameter("result_type", "json")//设置回答返回的数据格式

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理，单位：ms
        semantic?.setParameter("vad_bos", "5000")
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音，单位：ms
        semantic?.setParameter("vad_eos", "1800")

        // 设置标点符号
        semantic?.setParameter("asr_ptt", "1")

        semantic?.setParameter("audio_format", "pcm")

        semantic?.setParameter("asr_audio_path", CACHE_PATH)

        var vadOn = true
        var vadAudioFrom: String? = "-1"
        // With the current value 0, this picks the first branch: audio_source becomes "1".
        when (audioSource) {
            0 -> {
                vadAudioFrom = "1"
                semantic?.setParameter("notify_record_data", "1")
            }
            1 -> {
                vadAudioFrom = "-1"
            }
            2 -> {
                vadAudioFrom = "-2"
                // An empty or null path sets vadOn to false, so audio_source and language are
                // skipped and the method returns false.
                if (TextUtils.isEmpty(audioPath)) {
                    Logger.warn("iflytek recognition, invalid audio path : $audioPath")
                    vadOn = false
                } else {
                    // 若使用本地音频，请在该字段设置音频路径
                    semantic?.setParameter("asr_source_path", audioPath)
                    semantic?.setParameter("vad_enable", "0")
                }
            }
            else -> {
                vadOn = false
                Logger.warn("iflytek recognition, not support work mode")
            }
        }

        if (vadOn) {
            semantic?.setParameter("audio_source", vadAudioFrom)
            // 设置语言
            val lang = "mandarin"
            if (!TextUtils.isEmpty(lang)) {
                when (lang) {
                    "en_us" -> {
                        semantic?.setParameter("language", "en_us")//设置语言
                    }
                    else -> {
                        semantic?.setParameter("language", "zh_cn")//设置语言
                        semantic?.setParameter("accent", lang)//设置语言区域
                    }
                }
            } else {
                Logger.warn("iflytek recognition, language is null")
            }
        }
        // True only when the audio source and language were configured.
        return vadOn
    }


    /**
     * Only results and errors are logged; the speech-boundary, event and volume callbacks do
     * nothing.
     */
    private val mListener = object : SpeechUnderstanderListener {
        override fun onResult(result: UnderstanderResult?) {
            Logger.info("understander result : ${result?.resultString}")
        }

        override fun onError(error: SpeechError?) {
            Logger.warn("error ${error?.errorCode}, desc : ${error?.errorDescription}")
        }

        override fun onBeginOfSpeech() {

        }

        override fun onEndOfSpeech() {
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
        }

        override fun onVolumeChanged(volume: Int, data: ByteArray?) {
        }
    }
}
