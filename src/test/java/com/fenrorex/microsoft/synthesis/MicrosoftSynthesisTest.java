package com.fenrorex.microsoft.synthesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.microsoft.token.Authentication;
import com.fenrorex.universal.config.ServerSettings;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.speech.SpeechTests;
import com.fenrorex.universal.utils.config.ISOHelper;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SpeechStandIn;
import standin.TranslationStandIn;

/** Provider 2: SSML to the region's speech REST service behind a token from its token service; raw PCM back. */
@RunWith(RobolectricTestRunner.class)
public class MicrosoftSynthesisTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Language english = SpeechTests.language(3, 2, 2, "en-US");

    @Before
    public void servers() throws Exception {
        SpeechStandIn.start();
        TranslationStandIn.start();
        ISOHelper iso = ISOHelper.Companion.build(context);
        SpeechTests.configure(context);
        SpeechTests.configChanged(context, iso);
    }

    @Test
    public void synthesisesPcmOfTheText() throws Exception {
        // The engine asks for its token when it is made (the app makes it at start). While the
        // token service can't be reached, as offline, a synthesis ends in the network error.
        String host = System.getProperty(ServerSettings.PROPERTY);
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(ServerSettings.PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        MicrosoftSynthesis synthesis = new MicrosoftSynthesis(context);
        assertEquals(Collections.singletonList(5003), SpeechTests.synthesise(synthesis, english, "see you soon", 7).errors);
        System.setProperty(ServerSettings.PROPERTY, host);
        // Back online, the token is asked for again (the app does so when the network returns).
        Authentication authentication = Authentication.Companion.getInstance(context);
        SpeechTests.await(() -> authentication.getTokenAsync() != null && authentication.isTokenValid(), 10000);
        SpeechTests.Spoken spoken = SpeechTests.synthesise(synthesis, english, "see you soon", 8);
        assertTrue(spoken.errors.isEmpty());
        assertEquals(12 * SpeechStandIn.MS_PER_CHAR * 32, spoken.pcmBytes());
        assertTrue(spoken.files.get(0).startsWith("2:"));
    }
}
