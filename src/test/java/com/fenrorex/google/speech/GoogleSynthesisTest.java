package com.fenrorex.google.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.universal.audio.TextSplitter;
import com.fenrorex.universal.speech.SpeechTests;
import com.fenrorex.universal.utils.config.ISOHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

import standin.SpeechStandIn;

/** Provider 1: translate_tts synthesis; a long text is fetched piece by piece and joined in order. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSynthesisTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aLongTextIsFetchedInPiecesJoinedInOrder() throws Exception {
        SpeechStandIn.start();
        ISOHelper iso = ISOHelper.Companion.build(context);
        SpeechTests.configure(context);
        SpeechTests.configChanged(context, iso);
        String text = "The museum opens at nine in the morning and closes at six in the evening, every day. "
                + "Tickets are sold at the front desk, and children under twelve go in for free.";
        List<String> pieces = TextSplitter.INSTANCE.splitText(text, 100);
        assertTrue(pieces.size() > 1);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        for (String piece : pieces) {
            expected.write(SpeechStandIn.mp3(SpeechStandIn.tone(piece)));
        }

        SpeechTests.Spoken spoken = SpeechTests.synthesise(new GoogleSynthesis(context),
                SpeechTests.language(3, 1, 1, "en"), text, 21);

        assertTrue(spoken.errors.isEmpty());
        assertEquals(1, spoken.mp3.size());
        assertArrayEquals(expected.toByteArray(), spoken.mp3.get(0));
        assertEquals("1:", spoken.files.get(0).substring(0, 2));
    }
}
