package com.fenrorex.microsoft.synthesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.fenrorex.microsoft.token.Authentication;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.speech.SpeechTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.SpeechStandIn;
import standin.TranslationStandIn;

/** Provider 2: SSML to the region's speech REST service behind a token from its token service; raw PCM back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MicrosoftSynthesisTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Language english = SpeechTests.language(3, 2, 2, "en-US");

    @Before
    public void servers() throws Exception {
        SpeechStandIn.start();
        TranslationStandIn.start();
        SpeechTests.configure(context);
    }

    @Test
    public void synthesisesPcmOfTheText() throws Exception {
        // The engine asks for its token when it is made (the app makes it at start); a synthesis
        // before the token is there is dropped.
        MicrosoftSynthesis synthesis = new MicrosoftSynthesis(context);
        SpeechTests.await(() -> Authentication.Companion.getInstance(context).isTokenValid(), 10000);
        SpeechTests.Spoken spoken = SpeechTests.synthesise(synthesis, english, "see you soon", 8);
        assertTrue(spoken.errors.isEmpty());
        assertEquals(12 * SpeechStandIn.MS_PER_CHAR * 32, spoken.pcmBytes());
        assertTrue(spoken.files.get(0).startsWith("2:"));
    }
}
