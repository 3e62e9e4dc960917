/*
 * Writes audio as a WAV file. initEncoder emits a 44-byte header with both size fields set to 0
 * through onEncodedData, and encode passes each PCM buffer through unchanged. releaseEncoder then
 * reopens the file at getPath() and overwrites the RIFF size at offset 4 and the data size at
 * offset 40, using the final file length. The header must therefore be emitted before any sample
 * data.
 */
package com.fenrorex.library.codec

import android.content.Context
import com.fenrorex.logger.Logger
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer

class WavEncoder(context: Context) : AudioEncoder(context) {
    private val riffSizeOffset = 4L
    private val dataSizeOffset = 40L
    private val riffTag = "RIFF"
    private val waveTag = "WAVE"
    private val fmtTag = "fmt "
    private val dataTag = "data"
    private val fmtChunkSize = 16
    private val bitsPerSample = 16
    private val headerSize = 44

    /**
     * Channels are checked before sample rate, so 3001 wins when both are invalid. Returns 0 only
     * when both pass.
     */
    override fun validate(): Int {
        if (!isChannelsValid()) {
            return 3001
        }
        if (!isSampleRateValid()) {
            return 3002
        }
        return 0
    }

    override fun initEncoder() {
        onEncodedData(openFile())
    }

    override fun encode(data: ByteArray): Int {
        onEncodedData(data)
        return 0
    }

    override fun releaseEncoder(): Int {
        val file = File(getPath())
        // Returns 2003 when nothing exists at the path and 2004 when the patch fails with an
        // IOException. The stream is closed in either case.
        if (!file.exists()) return 2003

        var raf: RandomAccessFile? = null
        try {
            // Example: a file of 44 + 32000 bytes gives dataSize 32000 and fileSize 32036. The
            // RIFF size excludes the 8 bytes taken by the tag and the size field.
            val dataSize = file.length().toInt() - headerSize
            val fileSize = headerSize + dataSize - 8

            raf = RandomAccessFile(file, "rw")

            // patch the RIFF chunk size and the data chunk size in the header
            raf.seek(riffSizeOffset)
            raf.write(fileSize.toLittleEndianBytes(4)!!)

            raf.seek(dataSizeOffset)
            raf.write(dataSize.toLittleEndianBytes(4)!!)

        } catch (e: IOException) {
            e.printStackTrace()
            return 2004
        } finally {
            try {
                raf?.close()
            } catch (ee: IOException) {
                ee.printStackTrace()
            }
        }
        return 0
    }

    override fun isFinishOnWrite(): Boolean = true

    private fun openFile(): ByteArray {
        val fileSize = headerSize
        val audioFormatCode = getPcmEncoding().toInt()
        // Example: 2 channels at 16000 Hz give byteRate 2 * 16 * 16000 / 8 = 64000 and blockAlign
        // 4.
        val byteRate = getChannelCount() * bitsPerSample * getSampleRate() / 8
        val blockAlign = getChannelCount() * bitsPerSample / 8
        val dataSize = 0

        // sizes are written as 0 here and patched in releaseEncoder()
        val buffer = ByteBuffer.allocate(fileSize)
        // The fields are 4+4+4+4+4+2+2+4+4+2+2+4+4 bytes, which fills the 44-byte buffer exactly,
        // in header order.
        buffer.put(riffTag.toByteArray())
        buffer.put(0.toLittleEndianBytes(4)!!)
        buffer.put(waveTag.toByteArray())
        buffer.put(fmtTag.toByteArray())
        buffer.put(fmtChunkSize.toLittleEndianBytes(4)!!)
        buffer.put(audioFormatCode.toLittleEndianBytes(2)!!)
        buffer.put(getChannelCount().toLittleEndianBytes(2)!!)
        buffer.put(getSampleRate().toLittleEndianBytes(4)!!)
        buffer.put(byteRate.toLittleEndianBytes(4)!!)
        buffer.put(blockAlign.toLittleEndianBytes(2)!!)
        buffer.put(bitsPerSample.toLittleEndianBytes(2)!!)
        buffer.put(dataTag.toByteArray())
        buffer.put(dataSize.toLittleEndianBytes(4)!!)

        // Flipping makes remaining() equal the 44 bytes just written, so they can be copied out.
        buffer.flip()
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes, 0, bytes.size)

        Logger.log(toString())
        Logger.logObject(bytes)

        return bytes
    }

    /**
     * Writes the least significant byte first. Example: 16000 (0x3E80) with byteCount 2 gives
     * 0x80, 0x3E. It returns null outside 1..4, but every caller here passes 2 or 4.
     */
    private fun Int.toLittleEndianBytes(byteCount: Int): ByteArray? {
        if (byteCount <= 0 || byteCount > 4) return null
        val bytes = ByteArray(byteCount)
        for (i in 0 until byteCount) {
            bytes[i] = ((this shr (i * 8)) and 0xFF).toByte()
        }
        return bytes
    }
}
