package com.fenrorex.library.cloud.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrorex.magicpen.StartApp;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.speech.SpeechTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.SpeechStandIn;

/** Provider 17: recognition and synthesis over the mpush link, as the push speech base sends them. */
@RunWith(RobolectricTestRunner.class)
public class PushSpeechTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Language language = SpeechTests.language(3, 17, 17, "en");

    @Before
    public void pushLink() throws Exception {
        StartApp.startStandIns();
        assertTrue(StartApp.pushLinks());
    }

    @Test
    public void recognisesARecording() throws Exception {
        byte[] pcm = SpeechTests.speech(600);
        SpeechStandIn.transcript(pcm, "a table for two");
        SpeechTests.Heard heard = SpeechTests.recognise(new CloudRecognizer(app), language, pcm, 8);
        assertTrue(heard.errors.isEmpty());
        assertEquals("a table for two", heard.text());
    }

    @Test
    public void synthesisesMp3() throws Exception {
        SpeechTests.Spoken spoken = SpeechTests.synthesise(new CloudSynthesis(app), language, "good night", 13);
        assertTrue(spoken.errors.isEmpty());
        assertEquals(1, spoken.mp3.size());
        assertEquals((byte) 0xFF, spoken.mp3.get(0)[0]);
    }

    @Test
    public void synthesisTheServerRefusesReportsItsErrorCode() throws Exception {
        SpeechTests.Spoken spoken = SpeechTests.synthesise(new CloudSynthesis(app), language, "", 17);
        assertEquals(Collections.singletonList(8001), spoken.errors);
    }

    @Test
    public void synthesisStoppedBeforeItsAudioComesReportsNoTimeout() throws Exception {
        SpeechTests.Spoken spoken = SpeechTests.stopBeforeAudio(new CloudSynthesis(app), language, "good night", 14);
        assertTrue(spoken.errors.toString(), spoken.errors.isEmpty());
    }
}
