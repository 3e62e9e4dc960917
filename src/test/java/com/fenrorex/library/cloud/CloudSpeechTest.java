package com.fenrorex.library.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.library.cloud.http.recognize.CloudRecognition;
import com.fenrorex.library.cloud.synthesis.CloudSynthesis;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.speech.SpeechTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SpeechStandIn;

/** Provider 16: the signed cloud STT/TTS services over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class CloudSpeechTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Language language = SpeechTests.language(3, 16, 16, "en");

    @Before
    public void servers() throws Exception {
        SpeechStandIn.start();
        SpeechTests.configure(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recognisesARecording() throws Exception {
        byte[] pcm = SpeechTests.speech(800);
        SpeechStandIn.transcript(pcm, "two coffees please");
        SpeechTests.Heard heard = SpeechTests.recognise(new CloudRecognition(context), language, pcm, 3);
        assertEquals("two coffees please", heard.text());
    }

    @Test
    public void aRecordingWithoutTranscriptIsAnsweredByItsLength() throws Exception {
        SpeechTests.Heard heard = SpeechTests.recognise(new CloudRecognition(context), language,
                SpeechTests.speech(500), 3);
        assertEquals("audio of 500 ms", heard.text());
    }

    @Test
    public void synthesisesMp3OfTheText() throws Exception {
        SpeechTests.Spoken spoken = SpeechTests.synthesise(new CloudSynthesis(context), language, "thank you", 9);
        assertTrue(spoken.errors.isEmpty());
        assertEquals(1, spoken.mp3.size());
        assertEquals((byte) 0xFF, spoken.mp3.get(0)[0]);
        assertTrue(spoken.files.get(0).startsWith("1:"));
    }
}
