package com.fenrorex.mirai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.mirai.recognize.RecognitionWrapper;
import com.fenrorex.mirai.tts.CloudSynthesis;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.speech.SpeechTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SpeechStandIn;

/** Provider 15: Mirai recognition (chunked multipart of big-endian PCM) and synthesis (PCM of a text). */
@RunWith(RobolectricTestRunner.class)
public class MiraiSpeechTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Language english = SpeechTests.language(3, 15, 15, "en-US");

    @Before
    public void servers() throws Exception {
        SpeechStandIn.start();
        SpeechTests.configure(context);
    }

    @Test
    public void recognisesARecording() throws Exception {
        byte[] pcm = SpeechTests.speech(900);
        SpeechStandIn.transcript(pcm, "where is the station");
        SpeechTests.Heard heard = SpeechTests.recognise(new RecognitionWrapper(context), english, pcm, 2);
        assertEquals("where is the station", heard.text());
        assertTrue(heard.results.get(0).isLast());
    }

    @Test
    public void synthesisesPcmOfTheText() throws Exception {
        SpeechTests.Spoken spoken = SpeechTests.synthesise(new CloudSynthesis(context), english, "good night", 4);
        assertTrue(spoken.errors.isEmpty());
        assertEquals(10 * SpeechStandIn.MS_PER_CHAR * 32, spoken.pcmBytes());
        assertTrue(spoken.files.get(0).startsWith("2:"));
    }
}
