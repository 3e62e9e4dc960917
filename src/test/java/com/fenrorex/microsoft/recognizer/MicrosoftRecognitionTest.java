package com.fenrorex.microsoft.recognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.universal.speech.SpeechTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MicrosoftSpeechStandIn;
import standin.SpeechStandIn;

/** Provider 2: short recognition through the Speech SDK's continuous recognizer. */
@RunWith(RobolectricTestRunner.class)
public class MicrosoftRecognitionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aRecordingIsRecognisedWhenSpeechEnds() throws Exception {
        MicrosoftSpeechStandIn.start();
        byte[] pcm = SpeechTests.speech(1200);
        SpeechStandIn.transcript(pcm, "how much is it");
        RecognitionManager recognition = new RecognitionManager(context);
        SpeechTests.Heard heard = new SpeechTests.Heard();
        recognition.callback(heard);

        recognition.startRecognition(0, SpeechTests.language(3, 2, 2, "en-US"));
        recognition.writeShortAudio(1, 5, null);
        for (int i = 0; i < pcm.length; i += 3200) {
            byte[] frame = new byte[Math.min(3200, pcm.length - i)];
            System.arraycopy(pcm, i, frame, 0, frame.length);
            recognition.writeShortAudio(2, 5, frame);
            Thread.sleep(20);
        }
        Thread.sleep(100);
        recognition.writeShortAudio(3, 5, null);
        SpeechTests.await(() -> !heard.results.isEmpty() || !heard.errors.isEmpty(), 10000);

        assertTrue(heard.errors.isEmpty());
        assertEquals("how much is it", heard.text());
        assertTrue(heard.results.get(0).isLast());
        assertFalse(heard.results.get(0).isStream());
    }
}
