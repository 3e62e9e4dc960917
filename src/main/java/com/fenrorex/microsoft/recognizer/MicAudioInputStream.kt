/*
 * Supplies live microphone audio to the Speech SDK by pulling 16 kHz, 16-bit mono PCM from an
 * AudioRecord. The recorder is built and starts recording as soon as the object is constructed, so
 * capture runs from construction until close releases it. read and close assume the recorder
 * exists, which only happens on API 21 and above.
 */
package com.fenrorex.microsoft.recognizer

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.support.annotation.RequiresApi
import com.fenrorex.microsoft.log.EngineLogger
import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback

class MicAudioInputStream : PullAudioInputStreamCallback() {
    private var audioRecord: AudioRecord?=null
    init {
        AudioStreamFormat.getWaveFormatPCM(16000, 16, 1)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createAudioRecord()
        }else{
            EngineLogger.logDebug("sdk version is too low")
        }
    }

    /**
     * Returns AudioRecord's result, which is the number of bytes read or a negative error code.
     */
    override fun read(bytes: ByteArray): Int {
        return audioRecord!!.read(bytes, 0, bytes.size)
    }

    override fun close() {
        audioRecord!!.release()
        audioRecord = null
        EngineLogger.logInfo("close microphone audio")
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createAudioRecord(){
        val format = AudioFormat.Builder()
                .setSampleRate(16000)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build()

        // API 23 and above uses AudioRecord.Builder; below that the constructor needs an explicit
        // buffer size, taken as the platform minimum for this format.
        audioRecord = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioRecord.Builder()
                    .setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION)
                    .setAudioFormat(format)
                    .build()
        } else {
            AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, 16000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT))
        }
        audioRecord!!.startRecording()
    }

}
