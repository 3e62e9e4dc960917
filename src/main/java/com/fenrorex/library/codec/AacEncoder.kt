/*
 * Encodes raw audio into AAC LC through a platform MediaCodec and hands each encoded frame,
 * prefixed with a 7-byte ADTS header, to onEncodedData of the base class. validate must pass and
 * initEncoder must have run before encode produces output. releaseEncoder stops the codec and
 * clears the reference, so a later initEncoder can build a fresh one. writeAdtsHeader reads the
 * same sample rate and channel count that configured the codec, so the header and the stream
 * agree.
 */
package com.fenrorex.library.codec

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import com.fenrorex.logger.Logger
import java.io.IOException

class AacEncoder constructor(context: Context) : AudioEncoder(context) {

    private var codec: MediaCodec? = null

    private var mimeType = "audio/mp4a-latm"

    // The sampling rates in the order of their ADTS frequency index.
    private val adtsRates = intArrayOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000)

    /**
     * Checks run in order and the first failure wins: 3001 for channels, 3002 for sample rate,
     * 3003 for bitrate; 0 means all passed.
     */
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
        // Failures here are only printed, so start still returns 0; encode then returns 3006 while
        // codec is null.
        try {
            val mediaFormat = MediaFormat.createAudioFormat(mimeType, getSampleRate(), getChannelCount())
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0)
            // The base class keeps bitrate in kbit/s while MediaFormat expects bit/s, so 128
            // becomes 128000.
            val brate = getBitrate() * 1000
            Logger.log("brate = ${getBitrate()}")
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, brate)

            codec = MediaCodec.createEncoderByType(mimeType)
            codec?.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec?.start()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun encode(data: ByteArray): Int {
        var ret = 0

        if (null == codec) {
            // Encoder has not been started
            ret = 3006
        } else {
            try {
                val inputBuffers = codec!!.inputBuffers
                val outputBuffers = codec!!.outputBuffers
                val length = data.size

                // A timeout of -1 blocks until an input buffer is free; the presentation time is
                // wall-clock microseconds.
                val inputIndex = codec!!.dequeueInputBuffer(-1)
                if (inputIndex >= 0) {
                    val inputBuffer = inputBuffers[inputIndex]
                    inputBuffer.clear()
                    inputBuffer.put(data, 0, length)

                    codec!!.queueInputBuffer(inputIndex, 0, length, System.nanoTime() / 1000, 0)
                }

                var outputIndex: Int
                val bufferInfo = MediaCodec.BufferInfo()
                // Output is drained without waiting: a zero timeout yields a negative index as
                // soon as nothing is ready, which ends the loop, so frames for this input may
                // arrive on a later call.
                outputIndex = codec!!.dequeueOutputBuffer(bufferInfo, 0)

                while (outputIndex >= 0) {
                    val outputBuffer = outputBuffers[outputIndex]
                    outputBuffer.position(bufferInfo.offset)

                    // Add ADTS head _before_adding_audio_data
                    val adtsHeader = ByteArray(7)
                    val chunkLen = adtsHeader.size + bufferInfo.size
                    val chunk = ByteArray(chunkLen)
                    // Encoded bytes are copied after the first 7 bytes, leaving room for the
                    // header; chunkLen counts both, e.g. 200 encoded bytes give a 207-byte chunk.
                    outputBuffer.get(chunk, adtsHeader.size, bufferInfo.size)
                    writeAdtsHeader(chunk, chunk.size)

                    // Released before the chunk is written, as reaching the size limit replaces the
                    // codec.
                    codec!!.releaseOutputBuffer(outputIndex, false)
                    // The codec's configuration data is no audio frame, so it is not written.
                    if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        onEncodedData(chunk)
                    }

                    outputIndex = codec!!.dequeueOutputBuffer(bufferInfo, 0)
                }
            } catch (e: IllegalStateException) {
                // An IllegalStateException is printed but leaves ret at 0; any other exception
                // yields 3005.
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                // Encoding failed
                ret = 3005
            }
        }

        return ret
    }

    override fun releaseEncoder(): Int {
        try {
            // codec is nulled in finally even when stop or release throws, and 0 is always
            // returned, so the base class never sees an error from here.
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
     * Returning true makes the base class notify its finish listener after every written chunk.
     */
    override fun isFinishOnWrite() = true

    private fun writeAdtsHeader(packet: ByteArray, packetLen: Int) {
        val profile = 2         // AAC LC
        // The ADTS sampling frequency index of the encoder's rate: 16000 Hz is 8, 8000 Hz is 11.
        val freqIdx = adtsRates.indexOf(getSampleRate())
        val chanCfg = getChannelCount()     // 1 mono, 2 stereo

        // filled in ADTS header
        packet[0] = 0xFF.toByte()
        packet[1] = 0xF9.toByte()
        // Byte 2 packs profile minus one into the top two bits, the frequency index into the next
        // four and the high bit of the channel count; for mono at 16000 Hz that is 64 + 32 + 0 =
        // 96.
        packet[2] = (((profile - 1) shl 6) + (freqIdx shl 2) + (chanCfg shr 2)).toByte()
        // The frame length, header included, fills a 13-bit field across bytes 3 to 5; for 207
        // bytes, byte 3 gets 64 from mono plus 207 shr 11 = 0, byte 4 gets 25 and byte 5 gets 7
        // shl 5 + 31 = 255.
        packet[3] = (((chanCfg and 3) shl 6) + (packetLen shr 11)).toByte()
        packet[4] = ((packetLen and 0x7FF) shr 3).toByte()
        packet[5] = (((packetLen and 7) shl 5) + 0x1F).toByte()
        packet[6] = 0xFC.toByte()
    }
}
