/*
 * Plays an audio file by decoding its first audio track with MediaCodec and streaming the 16-bit
 * PCM output into an AudioTrack. prepare() opens the extractor, chooses a track, builds the
 * AudioTrack and decoder, and sets playing. decode() then runs a blocking loop: it feeds extractor
 * samples into the codec and writes decoded buffers to the track until end of stream or until
 * playing is cleared. release() clears playing, waits briefly for decode to leave its loop, and
 * frees codec, track and extractor exactly once. Events reach the callback tagged with playerId,
 * and both failure paths report code 4005.
 */
package com.fenrorex.universal.player

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.AudioRouteConfig
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @description 音频文件 播放器
 */
internal class AacAudioPlayer(private val playerId: Int, private val audioPath: String) {
    /**
     * Every use goes through ?., so with no callback set, start, finish and failure pass silently.
     */
    private var callback: IPlayerCallback? = null

    fun setCallback(callback: IPlayerCallback?) {
        this.callback = callback
    }

    /**
     * Used only to build the fallback format when the file has no audio track.
     */
    private val mimeType = "audio/mp4a-latm"
    private var codec: MediaCodec? = null
    private var audioTrack: AudioTrack? = null
    /**
     * Becomes true only as the last step of a successful prepare(). decode() loops while it holds
     * and release() clears it. It is volatile so the decoding thread sees the stop.
     */
    @Volatile
    private var playing: Boolean = false
    private var extractor: MediaExtractor? = null
    /**
     * True for the whole of decode(), including its finally block; release() polls it before
     * tearing down the codec.
     */
    private val decoding = AtomicBoolean(false)
    /**
     * compareAndSet on this lets only the first release() call run the teardown; later calls do
     * nothing.
     */
    private val released = AtomicBoolean(false)

    /**
     * Returns true only if every step succeeded. On any exception it logs, reports failure 4005
     * and returns false, leaving already-created objects in their fields for release() to free.
     */
    fun prepare(): Boolean {
        playing = false

        try {
            extractor = MediaExtractor()
            Logger.info("play file path : $audioPath")
            extractor!!.setDataSource(audioPath)

            var format: MediaFormat? = null
            var mime: String
            var i = 0

            // Selects the first track whose MIME starts with "audio/"; for example, a video track
            // at 0 and audio at 1 selects track 1. A track without KEY_MIME throws on !! and ends
            // in the catch below.
            while (i < extractor!!.trackCount) {
                val trackFormat = extractor!!.getTrackFormat(i)
                mime = trackFormat.getString(MediaFormat.KEY_MIME)!!
                if (mime.startsWith("audio/")) {
                    extractor!!.selectTrack(i)
                    format = trackFormat
                    break
                }
                i++
            }

            if (format == null) {
                // Fallback when no audio track exists: AAC LC, 16 kHz, mono, 128 kbps.
                format = MediaFormat.createAudioFormat(mimeType, 16000, 1)
                format.apply {
                    setInteger(MediaFormat.KEY_BIT_RATE, 128000)
                    setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                }
                mime = mimeType
            } else {
                mime = format.getString(MediaFormat.KEY_MIME)!!
            }
            // Stereo only when the channel count is present and equals 2; any other count, such as
            // 1 or 6, maps to mono output.
            val channelConfig =
                if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) &&
                    format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 2
                ) AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO
            val minBufferSize = AudioTrack.getMinBufferSize(
                16000,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT
            )
            // When routing is enabled and a session id is set (not -1), the track uses the
            // voice-call stream on that session; otherwise it uses the music stream. A format
            // lacking KEY_SAMPLE_RATE throws here and fails prepare.
            if (AudioRouteConfig.isEnabled() && AudioRouteConfig.getSessionId() != -1) {
                audioTrack = AudioTrack(
                    AudioManager.STREAM_VOICE_CALL,
                    format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSize,
                    AudioTrack.MODE_STREAM,
                    AudioRouteConfig.getSessionId()
                )
            } else {
                audioTrack = AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSize,
                    AudioTrack.MODE_STREAM
                )
            }

            // The track starts before the decoder exists, so if decoder creation fails, release()
            // still has a playing track to stop.
            audioTrack!!.play()
            codec = MediaCodec.createDecoderByType(mime)
            codec!!.configure(format, null, null, 0)
            codec!!.start()
            callback?.onPlayerStarted(playerId)
            playing = true
        } catch (e: Exception) {
            Logger.error(e, "init audio player exption")
            callback?.onPlayerFailure(playerId,4005)
        }

        return playing
    }

    /**
     * Blocking call that needs a successful prepare(). If prepare failed, playing is false, the
     * loop never runs and onPlayerFinished is still reported. Any exit without an exception,
     * including a stop by release(), ends in onPlayerFinished.
     */
    fun decode() {
        decoding.set(true)

        var codecInputBuffers: Array<ByteBuffer>? = null
        var codecOutputBuffers: Array<ByteBuffer>? = null

        // Legacy buffer arrays are read once; only the output array is refreshed, on
        // INFO_OUTPUT_BUFFERS_CHANGED.
        codecInputBuffers = codec?.inputBuffers
        codecOutputBuffers = codec?.outputBuffers

        val info = MediaCodec.BufferInfo()
        var sawInputEOS = false
        var sawOutputEOS = false

        try {

            while (!sawOutputEOS && playing) {
                if (!sawInputEOS) {
                    // Waits up to 10000 µs (10 ms) for a free input buffer; -1 (none free or codec
                    // null) skips feeding for this pass.
                    val inputBufIndex = codec?.dequeueInputBuffer(10000L) ?: -1

                    if (inputBufIndex >= 0) {
                        val dstBuf = codecInputBuffers?.get(inputBufIndex)
                        val sampleSize = extractor?.readSampleData(dstBuf!!, 0) ?: -1
                        // No more samples: an empty buffer flagged END_OF_STREAM makes the decoder
                        // drain and later emit an output buffer carrying the same flag.
                        if (sampleSize < 0) {
                            codec?.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            sawInputEOS = true
                        } else {
                            val presentationTimeUs = extractor?.sampleTime?:-1
                            if (presentationTimeUs >= 0) {
                                codec?.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0)
                                // Advances only after queueing, so the next pass reads the
                                // following sample.
                                extractor?.advance()
                            } else {
                                sawInputEOS = true
                            }
                        }
                    }
                }
                // -255 stands for a null codec (after release) and lies outside MediaCodec's
                // status codes -1, -2 and -3, so it gets its own branch.
                val res = codec?.dequeueOutputBuffer(info, 10000L) ?: -255

                when {
                    res < 0 // negative values are decoder status codes
                    -> when (res) {
                        MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> { // decoder output buffers have changed
                            codecOutputBuffers = codec?.outputBuffers
                            Logger.info("output buffers have changed.")
                        }
                        MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> { // decoder's output format has changed
                            // The new format is only logged; the AudioTrack keeps the rate and
                            // channels chosen in prepare().
                            val newFormat = codec?.outputFormat
                            Logger.info("output format has changed to $newFormat")
                        }
                        MediaCodec.INFO_TRY_AGAIN_LATER -> { // decoder output buffers not ready
                        }
                        -255 -> { // codec has been released
                            Logger.info("decoder is release")
                            sawOutputEOS = true
                        }
                    }
                    // output buffer available
                    (MediaCodec.BUFFER_FLAG_CODEC_CONFIG and info.flags) != 0 // codec config buffer
                    -> {
                        // Simply ignore codec config buffers.
                        Logger.info("audio encoder: codec config buffer")
                        // Config buffers go back to the codec without being written to the track.
                        codec?.releaseOutputBuffer(res, false)
                    }
                    else -> {
                        // Copies the valid region [offset, offset+size) into a new array. For
                        // example, size 4096 is 2048 mono 16-bit samples, 128 ms at 16 kHz. A
                        // streaming-mode write blocks until queued, which paces this loop to
                        // playback.
                        if (info.size != 0) {

                            val decodeOutputBuffer = codecOutputBuffers?.get(res)
                            decodeOutputBuffer?.position(info.offset)
                            decodeOutputBuffer?.limit(info.offset + info.size)

                            val encodeData = ByteArray(info.size)
                            decodeOutputBuffer?.get(encodeData)

                            audioTrack?.write(encodeData, 0, info.size)
                        }
                        // Every output buffer is returned, even an empty one, or the codec runs
                        // out of buffers.
                        codec?.releaseOutputBuffer(res, false)

                        // The infix and binds tighter than !=, so this tests (FLAG and flags) !=
                        // 0.
                        if (MediaCodec.BUFFER_FLAG_END_OF_STREAM and info.flags != 0) {
                            Logger.info("saw output EOS.")
                            sawOutputEOS = true
                        }
                    }
                }
            }
            callback?.onPlayerFinished(playerId)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception during decoding, including one from a codec stopped underneath it, is
            // reported as failure 4005.
            callback?.onPlayerFailure(playerId,4005)
        } finally {

            // Clearing this ends release()'s wait loop early.
            decoding.set(false)
        }
    }

    /**
     * Idempotent teardown, safe to call from another thread while decode() runs.
     */
    fun release() {
        if (released.compareAndSet(false, true)) {
            playing = false
            //必须等待解码线程执行结束才能释放
            var i=100
            // Waits at most 100 × 5 ms, about 500 ms, for decode() to finish, then proceeds even
            // if it has not.
            while (i-- > 0 && decoding.get()) {
                try {
                    Thread.sleep(5)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Each step has its own try, so one failure does not skip freeing the rest. Nulling
            // the fields makes a still-running decode() take its null-codec branch.
            try {
                codec?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                codec?.release()
                codec=null
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                // Stops only a track that is playing; release() follows either way.
                if (audioTrack?.playState == AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack?.stop()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                audioTrack?.release()
                audioTrack=null
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                extractor?.release()
                extractor=null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Logger.log("player release")
        }
    }

}
