package com.fenrorex.ai.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.universal.speech.SpeechTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SocketSpeechStandIn;
import standin.SpeechStandIn;

/** Provider 21: short recognition over the cloud websocket service. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketRecognitionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aRecordingIsRecognisedAsOneSentence() throws Exception {
        SocketSpeechStandIn.start();
        byte[] pcm = SpeechTests.speech(1200);
        SpeechStandIn.transcript(pcm, "where is the station");

        SpeechTests.Heard heard = SpeechTests.recognise(new WebSocketRecognition(context),
                SpeechTests.language(3, 21, 1, "en"), pcm, 9);

        assertTrue(heard.errors.isEmpty());
        assertEquals(1, heard.results.size());
        assertEquals("where is the station.", heard.text());
        assertEquals(9, heard.results.get(0).getSessionId());
    }
}
