package com.fenrorex.library.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrorex.library.cloud.recognition2.CloudSpeechRecognizer;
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

/**
 * Providers 4 and 20: recognition and synthesis sent over the push link (bpush) to the cloud speech
 * plugin, and recognition as config and audio on the link's audio channel.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPushSpeechTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Language language = SpeechTests.language(3, 4, 4, "en");

    @Before
    public void pushLink() throws Exception {
        StartApp.startStandIns();
        assertTrue(StartApp.pushLinks());
    }

    @Test
    public void recognisesARecordingOverPush() throws Exception {
        byte[] pcm = SpeechTests.speech(700);
        SpeechStandIn.transcript(pcm, "where is the station");
        SpeechTests.Heard heard = SpeechTests.recognise(new CloudRecognition(app), language, pcm, 4);
        assertTrue(heard.errors.isEmpty());
        assertEquals("where is the station", heard.text());
        assertEquals(4, heard.results.get(0).getSessionId());
    }

    @Test
    public void recognisesARecordingThroughProvider20() throws Exception {
        byte[] pcm = SpeechTests.speech(600);
        SpeechStandIn.transcript(pcm, "two tickets please");
        SpeechTests.Heard heard = SpeechTests.recognise(new CloudSpeechRecognizer(app),
                SpeechTests.language(3, 20, 4, "en"), pcm, 9);
        assertTrue(heard.errors.toString(), heard.errors.isEmpty());
        assertEquals(0, heard.finished.getCount());
        assertEquals("two tickets please.", heard.text());
        assertEquals(9, heard.results.get(0).getSessionId());
    }

    @Test
    public void synthesisesMp3OverPush() throws Exception {
        SpeechTests.Spoken spoken = SpeechTests.synthesise(new CloudSynthesis(app), language, "see you", 12);
        assertTrue(spoken.errors.isEmpty());
        assertEquals(1, spoken.mp3.size());
        assertEquals((byte) 0xFF, spoken.mp3.get(0)[0]);
        assertEquals("1:" , spoken.files.get(0).substring(0, 2));
    }

    @Test
    public void synthesisTheServerRefusesReportsItsErrorCode() throws Exception {
        SpeechTests.Spoken spoken = SpeechTests.synthesise(new CloudSynthesis(app), language, "", 16);
        assertEquals(Collections.singletonList(8001), spoken.errors);
    }

    @Test
    public void synthesisStoppedBeforeItsAudioComesReportsNoTimeout() throws Exception {
        SpeechTests.Spoken spoken = SpeechTests.stopBeforeAudio(new CloudSynthesis(app), language, "see you", 15);
        assertTrue(spoken.errors.toString(), spoken.errors.isEmpty());
    }
}
