package com.fenrorex.library.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.push.bpush.BPushHelper;
import com.fenrorex.universal.push.bpush.BPushService;
import com.fenrorex.universal.speech.SpeechTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SpeechStandIn;

/** Provider 4: recognition and synthesis sent over the push link (bpush) to the cloud speech plugin. */
@RunWith(RobolectricTestRunner.class)
public class CloudPushSpeechTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Language language = SpeechTests.language(3, 4, 4, "en");
    /** The link stays up for the class: the app's push helper binds its service once. */
    private static BPushService service;

    @Before
    public void pushLink() throws Exception {
        SpeechStandIn.start();
        if (service == null) {
            service = SpeechTests.pushLink(app, BPushService.class, "user-speech", "SN-SPEECH", () -> BPushHelper.INSTANCE.connect(app));
        }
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
    public void synthesisesMp3OverPush() throws Exception {
        SpeechTests.Spoken spoken = SpeechTests.synthesise(new CloudSynthesis(app), language, "see you", 12);
        assertTrue(spoken.errors.isEmpty());
        assertEquals(1, spoken.mp3.size());
        assertEquals((byte) 0xFF, spoken.mp3.get(0)[0]);
        assertEquals("1:" , spoken.files.get(0).substring(0, 2));
    }
}
