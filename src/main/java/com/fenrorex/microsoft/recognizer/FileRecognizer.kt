/*
 * Feeds a whole file or byte array into the base class's stream at a paced rate and then stops
 * recognition. recognizeFile and recognizeAudio start the recognizer on the caller's thread. They
 * then push data on a GlobalScope coroutine in chunks of chunkSize bytes, pausing 100 ms after
 * each full chunk. stopRecognizer runs once pushing returns.
 */
package com.fenrorex.microsoft.recognizer

import android.content.Context
import com.fenrorex.microsoft.log.EngineLogger
import com.fenrorex.universal.entity.language.Language
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.concurrent.TimeoutException

class FileRecognizer(timeout: Int, context: Context,language: Language) : BaseRecognition(timeout, context,language) {
    private val chunkSize = 3200
    public override fun onRecognizerStart():Boolean{
        startContinuousRecognizer(getStreamAudio())
        return true
    }

    override fun onError(errorCode: Int) {
        mCallback?.onError(errorCode)
    }

    fun recognizeFile(filePath:String){
        startRecognizer()
        GlobalScope.launch   {
            pushFile(filePath)
            stopRecognizer()
        }
    }

    fun recognizeAudio(audio:ByteArray){
        startRecognizer()
        GlobalScope.launch   {
            pushChunks(audio)
            stopRecognizer()
        }
    }

    /**
     * Stops the base recognizer and then the continuous session; this also runs after a missing
     * file or a read error.
     */
    override fun stopRecognizer() {
        super.stopRecognizer()
        stopContinuousRecognizer()
    }

    /**
     * Splits audio into full chunks plus a tail: 7000 bytes gives two 3200-byte chunks, each
     * followed by a pause, then a 600-byte tail with no pause. One array is reused for every full
     * chunk.
     */
    private fun pushChunks(audio: ByteArray) {
        val len = audio.size
        val fullchunks = len / chunkSize
        val remainedSize = audio.size % chunkSize
        if (fullchunks > 0) {
            val byteArray = ByteArray(chunkSize)
            var start = 0
            for (i in 0 until fullchunks) {
                System.arraycopy(audio, start, byteArray, 0, chunkSize)
                putAudio(byteArray)
                start += chunkSize

                throttle()
            }
        }

        if (remainedSize > 0) {
            val byteArray = ByteArray(remainedSize)
            System.arraycopy(audio, audio.size - remainedSize, byteArray, 0, remainedSize)
            putAudio(byteArray)
        }
    }

    /**
     * A missing file pushes nothing; an IOException is logged and ends the loop, and the stream is
     * closed in every case.
     */
    private fun pushFile(filePath: String) {
        var fis: InputStream? = null
        try {
            val file = File(filePath)
            if (file.exists()) {
                fis = FileInputStream(file)
                val tempBytes = ByteArray(chunkSize)
                var read: Int = fis.read(tempBytes)
                while (read > 0) {
                    // Trims the last, shorter read so bytes left over from the previous chunk are
                    // not pushed.
                    val pushBytes: ByteArray = Arrays.copyOf(tempBytes, read)
                    putAudio(pushBytes)

                    throttle()
                    read = fis.read(tempBytes)
                }
            }
        } catch (e: IOException) {
            EngineLogger.logException(e, TAG, "exception")
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun throttle() {
        try {
            Thread.sleep(100)
        } catch (e: TimeoutException) {
            e.printStackTrace()
        }

    }

}
