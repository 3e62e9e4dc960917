package com.iflytek.sdk.speech.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.universal.speech.SpeechTests;
import com.iflytek.sdk.speech.interfaces.IMscRecognitionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SpeechStandIn;

/** The MSC recognition entry: a session's recording goes to the iFlytek recognition server. */
@RunWith(RobolectricTestRunner.class)
public class MscRecognizerControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recognisesTheSessionsRecording() throws Exception {
        SpeechStandIn.start();
        List<String> results = new CopyOnWriteArrayList<>();
        List<Integer> errors = new CopyOnWriteArrayList<>();
        List<String> sessions = new CopyOnWriteArrayList<>();
        MscRecognizerController controller = MscRecognizerController.getInstance(context, "5a1b2c3d",
                new IMscRecognitionListener() {
                    @Override public void onPartialResults(String str) { }
                    @Override public void onResults(String str) { results.add(str); }
                    @Override public void onSessionId(String sessionID) { sessions.add(sessionID); }
                    @Override public void onError(int errCode) { errors.add(errCode); }
                });
        assertTrue(controller.isUnInit());
        controller.initialize();
        byte[] pcm = SpeechTests.speech(900);
        SpeechStandIn.transcript(pcm, "good afternoon");

        controller.beginRecognize();
        assertTrue(controller.isSessionBegin());
        for (int i = 0; i < pcm.length; i += 3200) {
            byte[] frame = new byte[Math.min(3200, pcm.length - i)];
            System.arraycopy(pcm, i, frame, 0, frame.length);
            controller.putRecordData(frame);
        }
        controller.stopRecognize();
        assertFalse(controller.isSessionBegin());
        SpeechTests.await(() -> !results.isEmpty() || !errors.isEmpty(), 10000);

        assertTrue(errors.isEmpty());
        assertEquals(1, sessions.size());
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).contains("\"w\":\"good afternoon\""));
        controller.release();
    }

    @Test(expected = Exception.class)
    public void anEmptyAppIdIsRefused() throws Exception {
        MscRecognizerController.getInstance(context, "", null);
    }
}
