package com.fenrorex.universal.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The microphone's audio reaches the recorder's callback in 100 ms frames until stop. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @Test
    public void handsTheMicrophoneAudioOnInFrames() throws Exception {
        byte[] voice = new byte[32000];
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (byte) (i * 7);
        }
        int[] position = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, voice.length - position[0]);
                if (n <= 0) {
                    return 0;
                }
                System.arraycopy(voice, position[0], data, offset, n);
                position[0] += n;
                return n;
            }
        });
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        CountDownLatch full = new CountDownLatch(1);
        CountDownLatch finished = new CountDownLatch(1);
        int[] frames = {0};
        AudioRecorder.INSTANCE.setCallback(new IRecordCallback() {
            @Override public void onStarted() { }
            @Override public void onAudio(byte[] audio) {
                frames[0]++;
                assertEquals(3200, audio.length);
                heard.write(audio, 0, audio.length);
                if (heard.size() >= voice.length) full.countDown();
            }
            @Override public void onFinish() { finished.countDown(); }
            @Override public void onError(int error) { }
        });
        AudioRecorder.INSTANCE.start();
        assertTrue(AudioRecorder.INSTANCE.isRecording());
        assertTrue(full.await(10, TimeUnit.SECONDS));
        AudioRecorder.INSTANCE.stop();
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertFalse(AudioRecorder.INSTANCE.isRecording());
        assertEquals(10, frames[0]);
        assertArrayEquals(voice, heard.toByteArray());
    }
}
