/*
 * Wraps the three BaseRecognize steps (config, audio, response) as tasks handed to the inherited
 * thread executor, so callers return without running the steps themselves.
 */
package com.fenrorex.mirai.recognize

import android.content.Context
import com.fenrorex.universal.entity.language.Language

/**
 * 语音识别请求会话对象
 *
 */
class RecognizeSession(session: Int, context: Context,
                       language: Language) : BaseRecognize(session, context, language) {

    /**
     * 发送配置实体
     */
    fun sendConfig(){
        thread.execute { this.putConfig() }
    }

    /**
     * 写入音频数据
     */
    fun writeAudio(audio: ByteArray){
        thread.execute { this.putAudio(audio) }
    }

    /**
     * 结束识别请求并获取识别结果
     */
    fun fetchResponse(){
        // The wrapper calls this for state 3, stopRecognition and destroy.
        thread.execute { this.getResponse() }
    }
}
