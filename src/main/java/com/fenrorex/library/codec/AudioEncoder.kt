package com.fenrorex.library.codec

import android.content.Context
import com.fenrorex.universal.file.AsyncFileWriter
import com.fenrorex.universal.file.FileRecord

/**
 * A audio encoder base class that will write to file directly.
 *
 * ## Features
 *
 * - Record to local storage.
 * - Auto segment files by size, default is *1gb*.
 *
 * ## Recommend callback process flows:
 * **Release** is required mostly time when encoding error or finish, or it will consume [fileWriter] and lead memory leak.
 *
 * - **ON Recording**
 * - On [ErrorListener]
 *      - Some error occurred, please call [release] and process the error code [error].
 * - **ON Finish**
 *      - Call [release] to release all resources in the function [OnFinishListener.onFinish] if need,
 *        otherwise call [release] still which can avoid release [AudioEncoder] by accident.
 *
 * @see AacEncoder
 * @see AmrEncoder
 */
abstract class AudioEncoder constructor(private val context: Context) {

    companion object Factory {

        private val FORMAT_PCM = 0

        private var FORMAT_WAV = 1

        private var FORMAT_AAC = 2

        private var FORMAT_AMR = 3

        private var BITRATE_HIGH = 128

        private var BITRATE_LOW = 64

        private var CHANNELS_MONO = 1

        private var CHANNELS_STEREO = 2

        private var SAMPLE_RATE_NARROW = 8000

        private var SAMPLE_RATE_WIDE = 16000

        private var PCM_ENCODING: Short = 1

        fun getFormatPcm() = FORMAT_PCM

        fun getFormatWav() = FORMAT_WAV

        fun getFormatAac() = FORMAT_AAC

        fun getFormatAmr() = FORMAT_AMR

        fun getBitrateHigh() = BITRATE_HIGH

        fun getBitrateLow() = BITRATE_LOW

        fun getChannelsMono() = CHANNELS_MONO

        fun getChannelsStereo() = CHANNELS_STEREO

        fun getSampleRateNarrow() = SAMPLE_RATE_NARROW

        fun getSampleRateWide() = SAMPLE_RATE_WIDE

        fun getPcmEncoding() = PCM_ENCODING

        /**
         * Create [AudioEncoder].
         *
         * @param [context] The context of the activity
         * @param [format] Must be one of them:
         * - [FORMAT_PCM]
         * - [FORMAT_WAV]
         * - [FORMAT_AAC]
         * - [FORMAT_AMR]
         */
        fun createEncoder(context: Context, format: Int): AudioEncoder {
            // Any value other than the four format codes throws IllegalArgumentException instead
            // of returning an encoder.
            val encoder = if (format == getFormatPcm()) {
                PcmEncoder(context)
            } else if (format == getFormatWav()) {
                WavEncoder(context)
            } else if (format == getFormatAac()) {
                AacEncoder(context)
            } else if (format == getFormatAmr()) {
                AmrEncoder(context)
            } else {
                throw IllegalArgumentException("Encoding formats $format does not supported")
            }

            return encoder
        }
    }

    /**
     * Callback class used to notify outside component when error occurred.
     */
    interface ErrorListener {
        /**
         * Called when any error occurs.
         *
         * @param code The error code.
         */
        fun onError(code: Int)
    }

    interface OnFinishListener {
        fun onFinish()
    }

    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes per segment file.
     */
    private val MAX_FILE_SIZE = 1024 * 1024 * 1024L

    private var bitrate = BITRATE_HIGH

    private var channelCount = CHANNELS_MONO

    private var sampleRate = SAMPLE_RATE_WIDE

    private var maxFileBytes = MAX_FILE_SIZE

    private var path: String? = null

    private var recording = false

    private var fileWriter: AsyncFileWriter? = null

    private var errorListener: ErrorListener? = null

    private var segmentIndex = 0

    private var finishListener: OnFinishListener? = null

    abstract fun initEncoder()

    abstract fun encode(data: ByteArray): Int

    abstract fun releaseEncoder(): Int

    abstract fun validate(): Int

    abstract fun isFinishOnWrite(): Boolean

    fun getPath() = path

    fun getBitrate() = bitrate

    fun getChannelCount() = channelCount

    fun getSampleRate() = sampleRate

    fun setBitrate(bitrate: Int): AudioEncoder {
        this.bitrate = bitrate
        return this
    }

    fun setChannelCount(channelCount: Int): AudioEncoder {
        this.channelCount = channelCount
        return this
    }

    fun setSampleRate(sampleRate: Int): AudioEncoder {
        this.sampleRate = sampleRate
        return this
    }

    fun setPath(path: String): AudioEncoder {
        this.path = path
        return this
    }

    fun setErrorListener(callback: ErrorListener): AudioEncoder {
        this.errorListener = callback
        return this
    }

    /**
     * You have to call this method manually first time before you make any files.
     *
     * @return error code, 0 when no error occurred.
     */
    fun start(): Int {
        // Settings are validated before any file is opened, so an invalid channel count, sample
        // rate or bitrate leaves no file behind.
        var error = validate()

        if (error == 0) {
            // The file must be open before initEncoder runs, because AmrEncoder writes its header
            // through onEncodedData during init.
            error = openFile()
        }

        if (error == 0) {
            segmentIndex = 0
            recording = true
            initEncoder()
        } else {
            errorListener?.onError(error)
        }

        return error
    }

    /**
     * This method just stop [encode] process, then please call [release] when you don't need this [AudioEncoder] any more.
     */
    fun stop() {
        // Cleared before the codec is released, so write stops passing data to a codec that is
        // being torn down.
        recording = false

        val code = releaseEncoder()
        if (code != 0) {
            errorListener?.onError(code)
        }
    }

    /**
     * Data passed while not recording is dropped silently, and the result code of encode is
     * ignored.
     */
    fun write(data: ByteArray) {
        if (recording) {
            encode(data)
        }
    }

    /**
     * MUST call this method when you do not want [fileWriter] consume resources(like memory) more,
     * when encoding error, encoding or the whole recording process finished and all errors correspond with encoding.
     * Moreover, it can avoid memory leak.
     */
    fun release() {
        // Stops the codec before the writer is closed.
        stop()
        fileWriter?.close()
    }

    private fun openFile(): Int {
        val writer = AsyncFileWriter.create(context).apply {
            // Reached only after validate passes. A null path throws NullPointerException here, so
            // setPath must be called before start.
            setFilePath(path!!)
            setAppend(true)
            setErrorCallback(object : AsyncFileWriter.ErrorCallback {
                override fun onError(code: Int) {
                    // Every writer error except 2008 and 2009 releases the encoder and writer
                    // before the listener is told. Those two codes are only forwarded.
                    if (code != 2008 && code != 2009) {
                        release()
                    }
                    errorListener?.onError(code)
                }
            })
        }
        fileWriter = writer

        return writer.open(FileRecord.getStreamType())
    }

    fun onEncodedData(data: ByteArray) {
        fileWriter?.writeAsync(data)
        // A missing writer counts as length 0, so it never triggers rotation.
        val length = fileWriter?.length ?: 0L
        if (length >= maxFileBytes) {
            // Continue in a new segment file once the size limit is reached
            rotateFile()
        }
        // When isFinishOnWrite returns true, the finish listener fires after every written chunk.
        if (isFinishOnWrite()) {
            finishListener?.onFinish()
        }
    }

    private fun rotateFile() {
        release()
        segmentIndex += 1
        // Inserts the index before the extension, so rec.aac becomes rec_1.aac. start resets
        // segmentIndex to 0, so the next rotation gives rec_1_1.aac.
        path = path?.let { p ->
            val dot = p.lastIndexOf('.')
            if (dot > p.lastIndexOf('/')) p.substring(0, dot) + "_${segmentIndex}" + p.substring(dot) else p + "_${segmentIndex}"
        }
        // start already reports any error to the listener.
        start()
    }

    fun isChannelsValid(): Boolean {
        return channelCount == CHANNELS_MONO || channelCount == CHANNELS_STEREO
    }

    fun isSampleRateValid(): Boolean {
        return sampleRate == SAMPLE_RATE_WIDE || sampleRate == SAMPLE_RATE_NARROW
    }

    fun isBitrateValid(): Boolean {
        // Bitrate is in kbps, from 8 to 192 inclusive. AacEncoder multiplies it by 1000.
        return 8 <= bitrate && 192 >= bitrate
    }
}
