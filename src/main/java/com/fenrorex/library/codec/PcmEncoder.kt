/*
 * Passes raw audio to an Mp3Encoder built with the configured sample rate, channel count and
 * bitrate, and writes whatever bytes its callback delivers through onEncodedData.
 */
package com.fenrorex.library.codec

import android.content.Context
import com.fenrorex.device.Mp3Encoder

class PcmEncoder constructor(context: Context) : AudioEncoder(context) {

    private var recorder: Mp3Encoder? = null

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
        recorder = Mp3Encoder(getSampleRate(), getChannelCount(), getBitrate(),
            object : Mp3Encoder.OutputCallback {
                override fun onData(data: ByteArray) {
                    onEncodedData(data)
                }
            })
    }

    override fun encode(data: ByteArray): Int {
        // This always returns 0; before initEncoder runs, recorder is null and the data is
        // dropped.
        recorder?.submit(data)

        return 0
    }

    override fun releaseEncoder() = 0

    /**
     * Finish is signalled only while the recorder reports idle, or always when no recorder exists.
     */
    override fun isFinishOnWrite() = recorder?.isIdle() ?: true
}
