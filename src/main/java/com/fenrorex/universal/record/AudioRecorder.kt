package com.fenrorex.universal.record

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/**
 * The microphone: 16 kHz mono 16-bit PCM, handed to the callback in 100 ms frames (3200 bytes)
 * from a recording thread until stop().
 */
object AudioRecorder {

    private const val SAMPLE_RATE = 16000
    private const val FRAME_BYTES = 3200

    @Volatile
    private var callback: IRecordCallback? = null
    @Volatile
    private var recording = false
    @Volatile
    private var session: RecordTask? = null

    fun setCallback(callback: IRecordCallback?) {
        this.callback = callback
    }

    fun isRecording(): Boolean = recording

    @Synchronized
    fun start() {
        if (recording) return
        recording = true
        val task = RecordTask()
        session = task
        Thread(task, "audio-recorder").start()
    }

    fun stop() {
        recording = false
    }

    private class RecordTask : Runnable {
        override fun run() {
            val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT)
            val record = try {
                AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(minSize, FRAME_BYTES * 2))
            } catch (e: Exception) {
                null
            }
            if (record == null || record.state != AudioRecord.STATE_INITIALIZED) {
                if (session === this) recording = false
                record?.release()
                callback?.onError(3001)
                return
            }
            try {
                record.startRecording()
                callback?.onStarted()
                val buffer = ByteArray(FRAME_BYTES)
                while (recording && session === this) {
                    val n = record.read(buffer, 0, buffer.size)
                    if (n < 0) {
                        callback?.onError(3002)
                        break
                    }
                    if (n > 0) callback?.onAudio(buffer.copyOf(n))
                }
                record.stop()
            } finally {
                if (session === this) recording = false
                record.release()
                callback?.onFinish()
            }
        }
    }
}
