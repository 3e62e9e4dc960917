package com.fenrorex.universal.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.library.cloud.http.recognize.CloudRecognition;
import com.fenrorex.library.iflytek.IflytekRecognition;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.speech.SpeechTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SpeechStandIn;

/** Recognition goes to the engine that the language's provider names, as the recognizer model registers them. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionDispatchTest {

    @Test
    public void theLanguagesEngineListensAndASwitchHandsOver() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SpeechStandIn.start();
        SpeechTests.configure(app);
        IflytekRecognition iflytek = new IflytekRecognition(app);
        CloudRecognition cloud = new CloudRecognition(app);
        RecognitionManager.INSTANCE.addProvider(0, iflytek);
        RecognitionManager.INSTANCE.addProvider(16, cloud);
        Language english = SpeechTests.language(3, 16, 16, "en");
        Language mandarin = SpeechTests.language(0, 0, 0, "mandarin");

        RecognitionManager.INSTANCE.startRecognition(0, mandarin);
        assertTrue(iflytek.isRecognition());
        // switching the language while listening stops the old language's engine
        RecognitionManager.INSTANCE.languageSwitcher(english);
        assertFalse(iflytek.isRecognition());

        byte[] pcm = SpeechTests.speech(800);
        SpeechStandIn.transcript(pcm, "two coffees please");
        SpeechTests.Heard heard = SpeechTests.recognise(RecognitionManager.INSTANCE, english, pcm, 3);
        assertTrue(heard.errors.isEmpty());
        assertEquals("two coffees please", heard.text());
        assertFalse(iflytek.isRecognition());
        RecognitionManager.INSTANCE.destroy();
    }
}
