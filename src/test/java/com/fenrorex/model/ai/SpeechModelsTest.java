package com.fenrorex.model.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.model.ai.recognizer.RecognizerModel;
import com.fenrorex.model.ai.recognizer.RecognizerReply;
import com.fenrorex.model.ai.synthesis.SynthesisModel;
import com.fenrorex.model.ai.synthesis.SynthesisReply;
import com.fenrorex.model.ai.translate.TranslateModel;
import com.fenrorex.model.ai.translate.TranslateReply;
import com.fenrorex.universal.record.AudioRecorder;
import com.fenrorex.universal.speech.SpeechTests;
import com.fenrorex.universal.utils.config.ISOHelper;
import com.fenrorex.universal.utils.config.LanguageConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SpeechStandIn;

/**
 * The speech models as the app drives them: a queued synthesis (the intercom's way, which takes no
 * device licence) through the cloud engine; recognition and translation, which ask the device
 * licence first and are refused while no licence key is configured.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechModelsTest {

    private static final String LANGUAGES = "{\"language\":["
            + "{\"id\":3,\"name\":\"English\",\"recognition\":{\"provider\":16,\"language\":\"en\",\"support\":1},"
            + "\"synthesis\":{\"provider\":16,\"language\":\"en\",\"support\":1},\"translate\":{\"provider\":4}},"
            + "{\"id\":0,\"name\":\"Chinese\",\"recognition\":{\"provider\":16,\"language\":\"zh\",\"support\":1},"
            + "\"synthesis\":{\"provider\":16,\"language\":\"zh\",\"support\":1},\"translate\":{\"provider\":4}}]}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void servers() throws Exception {
        SpeechStandIn.start();
        ISOHelper iso = ISOHelper.Companion.build(context);
        LanguageConfigHelper languages = LanguageConfigHelper.Companion.getInstance(context);
        SpeechTests.configure(context);
        Files.write(new File(context.getFilesDir(), "mono_language_config.json").toPath(),
                LANGUAGES.getBytes(StandardCharsets.UTF_8));
        SpeechTests.configChanged(context, iso, languages);
    }

    @Test
    public void queuedSynthesisSavesTheCloudAudioAsMp3BesideTheAskedPath() throws Exception {
        List<SynthesisReply> replies = new CopyOnWriteArrayList<>();
        File asked = new File(context.getFilesDir(), "greeting.wav");
        boolean queued = SynthesisModel.Companion.getInstance(context)
                .setLangId(3).setText("good morning").setSessionId(7).setPath(asked.getPath())
                .setCallback(new com.fenrorex.model.ai.synthesis.ICallback() {
                    @Override public void onStarted(int session) { }
                    @Override public void onAudio(SynthesisReply audio) { replies.add(audio); }
                    @Override public void onFinished(int session) { }
                    @Override public void onError(int code, int sessionId) { }
                })
                .build().enqueue();
        assertTrue(queued);
        SpeechTests.await(() -> !replies.isEmpty(), 15000);

        assertEquals(1, replies.size());
        SynthesisReply reply = replies.get(0);
        File saved = new File(context.getFilesDir(), "greeting.mp3");
        assertEquals(1, reply.getAudioType());
        assertEquals(saved.getPath(), reply.getAudioPath());
        byte[] mp3 = Files.readAllBytes(saved.toPath());
        assertEquals((byte) 0xFF, mp3[0]);
    }

    @Test
    public void twoQueuedSynthesesAreSavedEachBesideItsOwnPath() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        com.fenrorex.model.ai.synthesis.ICallback callback = new com.fenrorex.model.ai.synthesis.ICallback() {
            @Override public void onStarted(int session) { }
            @Override public void onAudio(SynthesisReply audio) { paths.add(audio == null ? "" : audio.getAudioPath()); }
            @Override public void onFinished(int session) { }
            @Override public void onError(int code, int sessionId) { }
        };
        File first = new File(context.getFilesDir(), "first.wav");
        File second = new File(context.getFilesDir(), "second.wav");
        assertTrue(SynthesisModel.Companion.getInstance(context).setLangId(3).setText("good morning")
                .setSessionId(7).setPath(first.getPath()).setCallback(callback).build().enqueue());
        assertTrue(SynthesisModel.Companion.getInstance(context).setLangId(3).setText("good night")
                .setSessionId(8).setPath(second.getPath()).setCallback(callback).build().enqueue());
        SpeechTests.await(() -> paths.size() == 2, 15000);

        assertTrue(paths.contains(new File(context.getFilesDir(), "first.mp3").getPath()));
        assertTrue(paths.contains(new File(context.getFilesDir(), "second.mp3").getPath()));
    }

    @Test
    public void recognitionAndTranslationAreRefusedWithoutADeviceLicence() throws Exception {
        List<Integer> recognizerErrors = new CopyOnWriteArrayList<>();
        List<Object> recognized = new CopyOnWriteArrayList<>();
        RecognizerModel.Companion.createProperty(context)
                .setLangId(3).setRecognizerMode(0).setSession(1)
                .setCallback(new com.fenrorex.model.ai.recognizer.ICallback() {
                    @Override public void onResult(RecognizerReply reply) { recognized.add(reply); }
                    @Override public void onEncodeFile(String path) { }
                    @Override public void onError(int errorCode) { recognizerErrors.add(errorCode); }
                })
                .build().start();

        List<int[]> translateErrors = new CopyOnWriteArrayList<>();
        List<Object> translated = new CopyOnWriteArrayList<>();
        TranslateModel.TranslateModelCompanion.obtain(context)
                .setSrcLang(3).setDstLang(0).setText("hello").setSession(2)
                .setCallback(new com.fenrorex.model.ai.translate.ICallback() {
                    @Override public void onResult(TranslateReply reply) { translated.add(reply); }
                    @Override public void onError(int code, int session) { translateErrors.add(new int[]{code, session}); }
                })
                .build().start();

        SpeechTests.await(() -> !recognizerErrors.isEmpty() && !translateErrors.isEmpty(), 10000);
        assertEquals(List.of(1005), recognizerErrors);
        assertTrue(recognized.isEmpty());
        assertFalse(AudioRecorder.INSTANCE.isRecording());
        assertEquals(1, translateErrors.size());
        assertEquals(1005, translateErrors.get(0)[0]);
        assertEquals(2, translateErrors.get(0)[1]);
        assertTrue(translated.isEmpty());
    }
}
