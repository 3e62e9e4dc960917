/*
 * Encodes PCM frames to MP3 off the caller's thread. submit counts a pending frame and enqueues it
 * on an AsyncQueue, whose worker encodes the frame with LameEncoder and passes the result to the
 * callback. The pending count, guarded by idleLock, drives the idle flag, so callers can poll
 * whether all submitted frames are done.
 */
package com.fenrorex.device;

public class Mp3Encoder {


    private LameEncoder encoder;
    private OutputCallback callback;
    private volatile boolean idle;
    private final Object idleLock = new Object();
    private int pending;
    private AsyncQueue<byte[]> queue;

    public Mp3Encoder(int sampleRate, int channel, int bitrate, OutputCallback callback) {
        encoder = new LameEncoder(sampleRate, channel, bitrate);
        this.callback = callback;
        idle = true;
        queue = new AsyncQueue<byte[]>() {
            @Override
            public void process(byte[] data) {
                // With no initialized encoder, the frame is dropped but still subtracted from
                // pending, so the count stays balanced with submit.
                if(encoder == null || !encoder.isInitialized()) {
                    synchronized (idleLock) {
                        pending--;
                    }
                    return;
                }
                byte[] o = encoder.encode(data);
                synchronized (idleLock) {
                    pending--;
                    // idle becomes true only once every submitted frame has been handled. It is
                    // set before the callback runs.
                    idle = (queue == null || pending <= 0);
                }
                if (callback != null) {
                    callback.onData(o);
                }
            }
        };
    }

    public void submit(byte[] frame) {
        if (queue != null) {
            synchronized (idleLock) {
                pending++;
                idle = false;
            }
            queue.enqueue(frame);
        }
    }

    public boolean isIdle() {
        return idle;
    }

    public interface OutputCallback {
        void onData(byte[] frame);
    }

}
