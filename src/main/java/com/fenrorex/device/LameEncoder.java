/*
 * Wraps the native LAME encoder. The constructor configures it once, and encode turns
 * little-endian 16-bit PCM bytes into samples before passing them to native code, returning the
 * encoded bytes or null.
 */
package com.fenrorex.device;

import com.fenrorex.device.jni.LameJNI;

import java.nio.ByteOrder;

public class LameEncoder {

    private LameJNI encoder;
    private boolean initialized;

    static {
        ByteOrder.nativeOrder();
        ByteOrder bigEndian = ByteOrder.BIG_ENDIAN;
    }

    public LameEncoder(int sampleRate, int numChannels, int bitRate) {
        encoder = new LameJNI();
        encoder.init(sampleRate, numChannels, bitRate);
        initialized = true;
    }

    /**
     * Byte input shorter than two bytes becomes a null sample array, which encodeSamples turns
     * into a null result.
     */
    public byte[] encode(byte[] pcm_data) {
        short[] pcm = toShortArray(pcm_data);
        return encodeSamples(pcm);
    }

    public byte[] encodeSamples(short[] pcm_audio) {
        byte[] bytes = null;
        // Null or empty input, or a missing encoder, returns null without touching native code.
        if (pcm_audio != null && pcm_audio.length > 0 && encoder != null) {
            bytes = encoder.encode(pcm_audio, pcm_audio.length);
        }
        return bytes;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public static final short[] toShortArray(byte[] data) {
        return bytesToShorts(data);
    }

    public static final short[] bytesToShorts(byte[] data) {
        int count = data == null ? 0 : data.length;
        // An odd trailing byte is dropped, so 5 bytes give 2 samples.
        if (count > 1) {
            if (count % 2 != 0) {
                --count;
            }
            short[] out = new short[count / 2];
            int index = 0, pos = 0;
            for (index = 0; index < count; pos++) {
                // Samples are read little-endian, low byte first, so the bytes 0x34 then 0x12 give
                // the sample 0x1234.
                out[pos] = (short) (0xFFFF & ((0xff & data[index]) |
                        ((0xff & data[index + 1]) << 8)));
                index += 2;
            }
            return out;
        } else {
            return null;
        }
    }
}
