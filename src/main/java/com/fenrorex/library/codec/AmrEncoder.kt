/*
 * Encodes raw audio into AMR through a platform MediaCodec, choosing narrowband below 16000 Hz and
 * wideband otherwise, and writes the matching file header before any audio. encode splits input
 * into chunks of frameSize bytes. encodeChunk feeds each chunk to the codec and passes every
 * drained output buffer to onEncodedData. The base class restarts through initEncoder when it
 * moves to a new segment, so each segment file gets its own header.
 */
package com.fenrorex.library.codec

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import java.io.IOException

class AmrEncoder constructor(context: Context) : AudioEncoder(context) {

    private var codec: MediaCodec? = null

    /**
     * Input is fed to the codec in pieces of at most this many bytes.
     */
    private val frameSize = 640

    private val amrWbMime = "audio/amr-wb"

    private val amrMime = "audio/3gpp"

    private val amrHeader = "#!AMR\n"

    private val amrWbHeader = "#!AMR-WB\n"

    /**
     * These fixed rates in bit/s are used by initEncoder in place of the base class bitrate, which
     * only validate checks.
     */
    private val amrWbBitrate = 15850

    private val amrNbBitrate = 12200

    override fun validate(): Int {
        if (!isChannelsValid()) {
            return 3001
        }
        if (!isSampleRateValid()) {
            return 3002
        }
        if (!isBitrateValid()) {
            return 3003
        }

        return 0
    }

    override fun initEncoder() {
        try {
            val mediaFormat = MediaFormat()
            val bitrate: Int
            val mimeType: String
            val header: ByteArray

            // Since validate allows only 8000 or 16000 Hz, 8000 selects narrowband and 16000
            // selects wideband.
            if (getSampleRate() < 16000) {
                bitrate = amrNbBitrate
                mimeType = amrMime
                header = amrHeader.toByteArray()
            } else {
                bitrate = amrWbBitrate
                mimeType = amrWbMime
                header = amrWbHeader.toByteArray()
            }

            mediaFormat.setString(MediaFormat.KEY_MIME, mimeType)
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, getChannelCount())
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, getSampleRate())
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0)

            codec = MediaCodec.createEncoderByType(mimeType)
            codec!!.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec!!.start()

            // This is written once the codec has started and before any encoded frame, so the file
            // begins with its AMR magic line.
            onEncodedData(header)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun encode(data: ByteArray): Int {
        // ret starts at 3006, so empty input returns that code; otherwise only the last chunk's
        // result is returned.
        var ret = 3006
        val length = data.size
        if (length > 0) {
            // The count rounds up: 1500 bytes give 2 full chunks plus 1, sized 640, 640 and 220.
            var count = length / frameSize
            if (length % frameSize > 0) {
                count += 1
            }
            val refData = ByteArray(frameSize)
            for (index in 0 until count) {
                var offset = index * frameSize
                var size = length - offset
                if (size >= frameSize) {
                    size = frameSize
                }

                // refData is reused; for a short last chunk only size bytes are copied, and only
                // those are queued.
                System.arraycopy(data, offset, refData, 0, size)

                offset = 0
                ret = encodeChunk(refData, offset, size)
            }
        }

        return ret
    }

    private fun encodeChunk(data: ByteArray, offset: Int, count: Int): Int {
        var ret = 0
        try {
            val inputBuffers = codec!!.inputBuffers
            val outputBuffers = codec!!.outputBuffers
            val bufferInfo = MediaCodec.BufferInfo()
            val timeoutUs = -1L     // block until input buffer availble
            val inputIndex = codec?.dequeueInputBuffer(timeoutUs)

            if (inputIndex!! >= 0) {
                val inputBuffer = inputBuffers[inputIndex]
                inputBuffer.clear()
                inputBuffer.put(data, offset, count)
                val pts = System.nanoTime() / 1000
                codec?.queueInputBuffer(inputIndex, 0, count, pts, 0)
            }

            // Draining uses a zero timeout, so it stops at the first negative index, and any
            // leftover output comes out with a later chunk.
            var outputIndex = codec?.dequeueOutputBuffer(bufferInfo, 0)
            while (outputIndex!! >= 0) {
                val outputBuffer = outputBuffers[outputIndex]
                val encoded = ByteArray(bufferInfo.size)
                outputBuffer.position(bufferInfo.offset)
                // Setting the limit makes get fill encoded with exactly bufferInfo.size bytes
                // starting at the offset.
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                outputBuffer.get(encoded)
                // Released before the frame is written, as reaching the size limit replaces the
                // codec.
                codec?.releaseOutputBuffer(outputIndex, false)
                // Every drained buffer is written, including any flagged as codec configuration.
                onEncodedData(encoded)

                outputIndex = codec?.dequeueOutputBuffer(bufferInfo, 0)
            }
        } catch (e: IllegalStateException) {
            // Both exception branches return 3005.
            e.printStackTrace()
            ret = 3005
        } catch (e: Exception) {
            e.printStackTrace()
            ret = 3005
        }

        return ret
    }

    override fun releaseEncoder(): Int {
        try {
            // codec is cleared even if stop or release throws, and 0 is always returned.
            codec?.stop()
            codec?.release()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            codec = null
        }

        return 0
    }

    /**
     * Returning true means each written frame, and the header too, also triggers the finish
     * listener.
     */
    override  fun isFinishOnWrite() = true
}
