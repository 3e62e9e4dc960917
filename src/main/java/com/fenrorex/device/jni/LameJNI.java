/*
 * Native bindings for the LAME MP3 encoder, loaded from the LameJNI library on first use.
 */
package com.fenrorex.device.jni;

public class LameJNI {

    static {
        System.loadLibrary("LameJNI");
    }

    public native void init(int sampleRate, int numChannels, int bitRate);

    public native byte[] encode(short[] pcm_bytes, int size);
}
