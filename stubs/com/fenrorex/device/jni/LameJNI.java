package com.fenrorex.device.jni;

import java.io.ByteArrayOutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Stand-in for the native LAME library (libLameJNI.so, not available here): the same two calls,
 * encoding 16-bit PCM to MP3 frames with the served Java LAME port (de.sciss:jump3r).
 */
public class LameJNI {

    private de.sciss.jump3r.lowlevel.LameEncoder lame;

    public void init(int sampleRate, int numChannels, int bitRate) {
        AudioFormat source = new AudioFormat(sampleRate, 16, numChannels, true, false);
        int mode = numChannels == 1 ? de.sciss.jump3r.lowlevel.LameEncoder.CHANNEL_MODE_MONO
                : de.sciss.jump3r.lowlevel.LameEncoder.CHANNEL_MODE_JOINT_STEREO;
        lame = new de.sciss.jump3r.lowlevel.LameEncoder(source, bitRate, mode,
                de.sciss.jump3r.lowlevel.LameEncoder.QUALITY_MIDDLE, false);
    }

    /**
     * size counts short samples, not bytes. Returns the MP3 bytes ready so far (may be empty while
     * the encoder fills a frame).
     */
    public byte[] encode(short[] pcm_bytes, int size) {
        byte[] pcm = new byte[size * 2];
        for (int i = 0; i < size; i++) {
            pcm[2 * i] = (byte) pcm_bytes[i];
            pcm[2 * i + 1] = (byte) (pcm_bytes[i] >> 8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] mp3 = new byte[lame.getMP3BufferSize()];
        int chunk = lame.getPCMBufferSize();
        for (int offset = 0; offset < pcm.length; offset += chunk) {
            int n = lame.encodeBuffer(pcm, offset, Math.min(chunk, pcm.length - offset), mp3);
            out.write(mp3, 0, n);
        }
        return out.toByteArray();
    }
}
