/*
 * Reads a whole audio file and recognizes it with one synchronous request on the shared write
 * executor, then reports a single final result followed by onFinished. A file that reads as null
 * or as empty is reported as error 1005 instead.
 */
package com.fenrorex.google.speech

import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.speech.RecognitionResult2

/**
 * <p>ClassName: FileRecognizer </p >
 * <p>Description: 文件识别类</p >
 */

class FileRecognizer(property: SynthesisProperty): IRecognizer(property) {

    override fun start() {
        if (property.filePath?.isNotEmpty() == true) {
            Logger.debug("file recognize path : ${property.filePath}")
            // A null read becomes an empty array, so one emptiness check covers both unreadable
            // and empty files.
            val content = FileUtils.readFileBytes(property.filePath!!) ?: ByteArray(0)
            if (content.isNotEmpty()) {
                writeAudio(content)
            } else {
                mCallback?.onError(property.session, 1005)
                Logger.debug("file recognizer, file is invalid")
            }
        }
    }

    override fun writeAudio(audio: ByteArray) {
        getThread().execute {
            val config = getConfig()
            val audioBytes = getAudio(audio)
            val response = mSpeechApi?.recognize(config, audioBytes)
            val text = getResultText(response)
            val result = RecognitionResult2(property.language, text ?: "", property.session, false, true)
            onResult(result)
            onFinished()
        }
    }

    override fun stop() {

    }
}
