package com.fenrorex.library.iflytek;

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

/** Provider 0: recognition and synthesis through the iFlytek MSC SDK (stand-in) and its cloud. */
@RunWith(RobolectricTestRunner.class)
public class IflytekSpeechTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Language mandarin = SpeechTests.language(0, 0, 0, "mandarin");

    @Before
    public void servers() throws Exception {
        SpeechStandIn.start();
        SpeechTests.configure(RuntimeEnvironment.getApplication());
        Iflytek.INSTANCE.initIflytekSynch(context);
    }

    @Test
    public void recognisesARecording() throws Exception {
        byte[] pcm = SpeechTests.speech(1000);
        SpeechStandIn.transcript(pcm, "ni hao");
        SpeechTests.Heard heard = SpeechTests.recognise(new IflytekRecognition(context), mandarin, pcm, 5);
        assertEquals("ni hao", heard.text());
        assertTrue(heard.results.get(heard.results.size() - 1).isLast());
    }

    @Test
    public void synthesisesPcmOfTheText() throws Exception {
        SpeechTests.Spoken spoken = SpeechTests.synthesise(new IflytekSynthesis(context), mandarin, "zao shang hao", 6);
        assertTrue(spoken.errors.isEmpty());
        assertEquals(13 * SpeechStandIn.MS_PER_CHAR * 32, spoken.pcmBytes());
    }
}
