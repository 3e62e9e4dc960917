/*
 * Holds the recognizer work that every subclass shares. Subclasses implement start, writeAudio and
 * stop. This base builds the Cloud Speech request config and audio, pulls the first transcript out
 * of responses, measures volume and forwards events to mCallback with property.session attached.
 * Every forwarder does nothing while mCallback is null, so the callback must be set before start.
 * mSpeechApi begins as property.speechApi, and subclasses may swap it after a reset.
 */
package com.fenrorex.google.speech

import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.logger.ExceptionManage
import com.fenrorex.universal.speech.RecognitionResult2
import com.fenrorex.universal.thread.ThreadPoolManager
import com.google.cloud.speech.v1.RecognitionAudio
import com.google.cloud.speech.v1.RecognitionConfig
import com.google.cloud.speech.v1.RecognizeResponse
import com.google.cloud.speech.v1.SpeechClient
import com.google.cloud.speech.v1.StreamingRecognizeResponse
import com.google.protobuf.ByteString
import java.util.concurrent.ThreadPoolExecutor

/**
 * <p>ClassName: IRecognizer </p >
 * <p>Description: 语音识别类</p >
 */

abstract class IRecognizer(config: SynthesisProperty) {

    var property = config
    var mSpeechApi = property.speechApi
    /**
     * Volume is measured on at most this many leading bytes of a chunk.
     */
    private val VOLUME_MEASURE_MAX = 4096
    var mCallback: ICallback? = null

    abstract fun start()
    abstract fun writeAudio(audio: ByteArray)
    abstract fun stop()

    fun getConfig(): RecognitionConfig {
        var language: String? = null
        val builder = RecognitionConfig.newBuilder()
            .setEncoding(RecognitionConfig.AudioEncoding.LINEAR16)
            .setSampleRateHertz(16000)
        // The ISO lookup takes the fixed value 1 together with the language id; when it finds
        // nothing, the request carries an empty language code.
        val iso = ConfigRepository.loadRecognizeIso(property.context, 1, property.language.id)
        language = iso?.language
        return builder
            .setLanguageCode(language ?: "")
            .setEnableAutomaticPunctuation(true)
            .build()
    }

    fun getAudio(audio: ByteArray): RecognitionAudio {
        // Every request built here also reports a volume level through onVolume as a side effect.
        measeVolume(audio)
        return RecognitionAudio.newBuilder().setContent(ByteString.copyFrom(audio)).build()
    }

    /**
     * 获取识别结果默认第一条
     * @param response 识别响应
     */
    fun getResultText(response: RecognizeResponse?): String? {
        var result: String? = null
        // An empty results or alternatives list makes get(0) throw, and the catch turns that into
        // a null return.
        try {
            val results = response?.resultsList
            val alternative = results?.get(0)
            val alternativeList = alternative?.alternativesList
            result = alternativeList?.get(0)?.transcript
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 实时语音识别每次返回可能会有多个结果
     * @param response 识别结果
     */
    fun getResultText(response: StreamingRecognizeResponse?): String? {
        // A null response leaves errCode null, which fails the == 0 test and passes the != 0 test.
        // It is therefore logged and posted as an exception, and the method returns an empty
        // string.
        var errCode: Int? = response?.error?.code
        var result = ""
        if (errCode == 0) {
            val possible = response?.resultsList
            val containResult = possible?.isNotEmpty()
            if (containResult == true) {
                val list = response?.resultsList
                val alternative = list?.get(0)
                val alternativeList = alternative?.alternativesList
                val transcript = alternativeList?.get(0)?.transcript
                result = transcript ?: ""
            } else {
                // A successful response with no results is treated as error 5010, so it is posted
                // as an exception too.
                errCode = 5010
                Logger.info("stream recognize result is null")
            }
        } else {
            Logger.debug("stream recognize response : $response")
        }
        if (errCode != 0) {
            Logger.info("stream recognize error : ${response?.error?.code}, ${response?.error?.message}")
            postException("recognize error : $errCode, message : ${response?.error?.message}")
        }
        return result
    }

    /**
     * 是否识别结束
     * @param response 识别结果
     */
    fun isFinish(response: StreamingRecognizeResponse?): Boolean {
        // Only the first result's isFinal flag decides; an empty or null response counts as not
        // final.
        return response?.resultsList?.firstOrNull()?.isFinal ?: false
    }

    /** 收集异常信息*/
    fun postException(desc: String) {
        val exception = ExceptionBody()
        exception.setModules(1)
        exception.setDetail("Provider 1 language ${property.language.id}, $desc")
        ExceptionManage.putException(exception)
    }

    /** 获取线程池*/
    fun getThread(): ThreadPoolExecutor {
        return ThreadPoolManager.getInstance().getWriteExecutor()
    }

    fun onError(errorCode: Int) {
        mCallback?.onError(property.session, errorCode)
    }

    fun onResult(result: RecognitionResult2) {
        mCallback?.onResult(result)
    }

    fun onInterimResults(partial: String?) {
        mCallback?.onInterimResults(property.session, property.language.id, partial)
    }

    fun onFinished() {
        mCallback?.onFinished(property.session)
    }

    fun resetSpeechApi(): SpeechClient? {
        return mCallback?.resetSpeechApi()
    }

    fun onTimeout() {
        mCallback?.onTimeout(property.session)
    }

    /**
     * 检测音量
     * @param bs，音频流
     */
    private fun measeVolume(bs: ByteArray) {
        var audio: ByteArray = bs
        if (bs.isNotEmpty()){
            // A chunk of 4096 bytes or more is cut to its first 4096 bytes, so a 10000-byte chunk
            // is measured on bytes 0 to 4095. A 3000-byte chunk is measured whole, and an empty
            // chunk reports no volume.
            if (bs.size >= VOLUME_MEASURE_MAX && Int.MAX_VALUE >= bs.size){
                audio = bs.copyOfRange(0, VOLUME_MEASURE_MAX)
            }
            val level = DeviceInfo2.getAudioLevel(audio)
            mCallback?.onVolume(property.session, level)
        }
    }
}
