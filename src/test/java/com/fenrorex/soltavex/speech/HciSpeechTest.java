package com.fenrorex.soltavex.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.speech.SpeechTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SpeechStandIn;

/** Provider 7: the HCI SDK needs its licence, which the licence server refuses; nothing is recognised or spoken. */
@RunWith(RobolectricTestRunner.class)
public class HciSpeechTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Language english = SpeechTests.language(3, 7, 7, "asr.cloud.freetalk.english");

    @Before
    public void servers() throws Exception {
        SpeechStandIn.start();
        SpeechTests.configure(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recognitionIsRefusedWithoutLicence() throws Exception {
        byte[] pcm = SpeechTests.speech(600);
        SpeechStandIn.transcript(pcm, "hello");
        SpeechTests.Heard heard = SpeechTests.recognise(new HciRecognition(context), english, pcm, 1);
        assertTrue(heard.results.isEmpty());
        assertEquals(Integer.valueOf(5001), heard.errors.get(0));
    }

    @Test
    public void synthesisIsRefusedWithoutLicence() throws Exception {
        SpeechTests.Spoken spoken = SpeechTests.synthesise(new HciSynthesis(context), english, "hello", 2);
        assertTrue(spoken.pcm.isEmpty());
        assertEquals(Integer.valueOf(5001), spoken.errors.get(0));
    }
}
