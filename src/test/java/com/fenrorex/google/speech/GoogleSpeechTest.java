package com.fenrorex.google.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.universal.config.Constant;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.speech.SpeechTests;
import com.fenrorex.universal.utils.config.ISOHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.GoogleSpeechStandIn;
import standin.SpeechStandIn;

/** Providers 1 (Cloud Speech over gRPC, stream and file) and 11 (Cloud Text-to-Speech), with the bundled credential. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSpeechTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Language english = SpeechTests.language(3, 1, 11, "en");

    @Before
    public void setUp() throws Exception {
        GoogleSpeechStandIn.start();
        String iso = "{\"enabled\":0,\"recognize\":[{\"provider\":1,\"content\":[{\"langId\":3,\"language\":\"en-US\"}]}],"
                + "\"synthesis\":[{\"provider\":11,\"content\":[{\"langId\":3,\"language\":\"en-US\",\"gender\":1}]}],\"translate\":[]}";
        Files.write(new File(context.getFilesDir(), "mono_language_iso_config.json").toPath(), iso.getBytes(StandardCharsets.UTF_8));
        ISOHelper.Companion.build(context).configChanged();
    }

    @Test
    public void aRecordingIsRecognisedAsItStreams() throws Exception {
        byte[] pcm = SpeechTests.speech(1500);
        SpeechStandIn.transcript(pcm, "where is the station");
        GoogleRecognition recognition = ready(new GoogleRecognition(context));
        SpeechTests.Heard heard = new SpeechTests.Heard();
        recognition.callback(heard);

        recognition.startRecognition(1, english);
        for (int i = 0; i < pcm.length; i += 3200) {
            byte[] frame = new byte[Math.min(3200, pcm.length - i)];
            System.arraycopy(pcm, i, frame, 0, frame.length);
            recognition.writeStreamAudio(frame);
        }
        recognition.stopRecognition();

        assertTrue(heard.await());
        assertTrue(heard.errors.isEmpty());
        assertEquals("where is the station", heard.text());
        assertTrue(heard.results.get(0).isStream());
    }

    @Test
    public void aShortRecordingIsRecognisedWhenItEnds() throws Exception {
        byte[] pcm = SpeechTests.speech(1000);
        SpeechStandIn.transcript(pcm, "two tickets please");

        SpeechTests.Heard heard = SpeechTests.recognise(ready(new GoogleRecognition(context)), english, pcm, 4);

        assertTrue(heard.errors.isEmpty());
        assertEquals("two tickets please", heard.text());
        assertTrue(heard.results.get(heard.results.size() - 1).isLast());
    }

    @Test
    public void aFileIsRecognisedWhole() throws Exception {
        File file = new File(context.getCacheDir(), "said.pcm");
        Files.write(file.toPath(), SpeechTests.speech(800));
        GoogleRecognition recognition = ready(new GoogleRecognition(context));
        SpeechTests.Heard heard = new SpeechTests.Heard();
        recognition.callback(heard);

        recognition.languageSwitcher(english).writeFileAudio(7, file.getPath());

        assertTrue(heard.await());
        assertEquals("audio of 800 ms", heard.text());
        assertEquals(7, heard.results.get(0).getSessionId());
    }

    @Test
    public void aTextIsSpokenToTheSynthesisFile() throws Exception {
        String text = "The train leaves at ten";

        SpeechTests.Spoken spoken = SpeechTests.synthesise(new GoogleSynthesis2(context), english, text, 5);

        assertEquals("[]", spoken.errors.toString());
        byte[] mp3 = SpeechStandIn.mp3(SpeechStandIn.tone(text));
        assertArrayEquals(mp3, spoken.mp3.get(0));
        assertEquals("1:" + Constant.PATH_SYNTHESIS_AUDIO, spoken.files.get(0));
        assertArrayEquals(mp3, Files.readAllBytes(new File(Constant.PATH_SYNTHESIS_AUDIO).toPath()));
    }

    /** The recogniser builds its client in the background when made; the app starts recognising well after. */
    private static GoogleRecognition ready(GoogleRecognition recognition) throws Exception {
        Field client = GoogleRecognition.class.getDeclaredField("speechClient");
        client.setAccessible(true);
        SpeechTests.await(() -> {
            try {
                return client.get(recognition) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 10000);
        return recognition;
    }
}
