package com.fenrorex.universal.speech;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.utils.config.BaseConfigHelper;
import com.google.gson.Gson;


import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;


/** What the speech tests share: a recording, a language, callbacks that record what they get. */
public final class SpeechTests {

    private SpeechTests() {
    }

    /** 16 kHz 16-bit mono PCM: a loud warbling tone, ms long. */
    public static byte[] speech(int ms) {
        int samples = 16 * ms;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            double f = 300 + 200 * Math.sin(2 * Math.PI * 3 * i / 16000.0);
            short v = (short) (Math.sin(2 * Math.PI * f * i / 16000.0) * 12000);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

    public static byte[] silence(int ms) {
        return new byte[32 * ms];
    }

    /**
     * The engines' language table (mono_language_iso_config.json in the files dir, where the app
     * keeps it): per provider, the code each engine takes for language 3 (English) and 0 (Mandarin).
     */
    public static void configure(Context context) throws IOException {
        String iso = "{\"enabled\":0,"
                + "\"recognize\":[" + item(15, 3, "en-US", "") + "," + item(7, 3, "asr.cloud.freetalk.english", "")
                + "," + item(0, 0, "mandarin", "") + "," + item(2, 3, "en-US", "") + "],"
                + "\"synthesis\":[" + item(15, 3, "en-US", "") + "," + item(7, 3, "tts.cloud.english", "")
                + "," + item(0, 0, "zh_cn", "xiaoyan") + "," + item(1, 3, "en", "") + "," + item(2, 3, "en-US", "en-US-AriaNeural")
                + "],\"translate\":[]}";
        Files.write(new File(context.getFilesDir(), "mono_language_iso_config.json").toPath(),
                iso.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Config files written after the app's start (whose parse has read the bundled ones) are handed
     * on to their helpers as the config updater does; the helpers are process-wide, so they read
     * this test's files dir.
     */
    public static void configChanged(Context context, BaseConfigHelper<?>... helpers) {
        for (BaseConfigHelper<?> helper : helpers) {
            helper.setContextRef(new WeakReference<>(context));
            helper.configChanged();
        }
    }

    private static String item(int provider, int langId, String code, String voicer) {
        return "{\"provider\":" + provider + ",\"content\":[{\"langId\":" + langId + ",\"language\":\"" + code
                + "\",\"voicer\":\"" + voicer + "\",\"gender\":0}]}";
    }

    /** A language whose recognition and synthesis go to the given providers. */
    public static Language language(int id, int recognizer, int synthesizer, String code) {
        String json = "{\"id\":" + id + ",\"name\":\"L" + id + "\",\"tag\":\"" + id + "\","
                + "\"recognition\":{\"provider\":" + recognizer + ",\"language\":\"" + code + "\",\"support\":1},"
                + "\"synthesis\":{\"provider\":" + synthesizer + ",\"language\":\"" + code + "\",\"support\":1}}";
        return new Gson().fromJson(json, Language.class);
    }

    /** Short-audio recognition as the recognizer model drives it: open, the audio in 100 ms frames as they come, close. */
    public static Heard recognise(IRecognition recognizer, Language language, byte[] pcm, int session)
            throws InterruptedException {
        Heard heard = new Heard();
        recognizer.callback(heard);
        recognizer.startRecognition(0, language);
        recognizer.writeShortAudio(1, session, null);
        for (int i = 0; i < pcm.length; i += 3200) {
            byte[] frame = new byte[Math.min(3200, pcm.length - i)];
            System.arraycopy(pcm, i, frame, 0, frame.length);
            recognizer.writeShortAudio(2, session, frame);
            Thread.sleep(20);
        }
        Thread.sleep(100);
        recognizer.writeShortAudio(3, session, null);
        heard.await();
        recognizer.stopRecognition();
        return heard;
    }

    /** Synthesis without playing: the audio comes back through the callbacks. */
    public static Spoken synthesise(ISynthesis synthesizer, Language language, String text, int session)
            throws InterruptedException {
        Spoken spoken = new Spoken();
        synthesizer.callback(spoken).ttsAudioCallback(spoken).autoPlay(false);
        synthesizer.startSynthesis(new SynthesisData(language, text, false, session));
        spoken.await();
        return spoken;
    }

    /** Synthesis stopped at once, before its audio comes; the errors of the 7 s after are kept. */
    public static Spoken stopBeforeAudio(ISynthesis synthesizer, Language language, String text, int session)
            throws InterruptedException {
        Spoken spoken = new Spoken();
        synthesizer.callback(spoken).ttsAudioCallback(spoken).autoPlay(false);
        assertTrue(synthesizer.startSynthesis(new SynthesisData(language, text, false, session)));
        synthesizer.stopSynthesis();
        await(() -> !spoken.errors.isEmpty(), 7000);
        return spoken;
    }

    public static void await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Records a recognizer's callbacks; finished counts down on onFinished or onError. */
    public static class Heard implements IRecognitionCallback {
        public final List<RecognitionResult2> results = new ArrayList<>();
        public final List<Integer> errors = new ArrayList<>();
        public final CountDownLatch finished = new CountDownLatch(1);

        public String text() {
            StringBuilder sb = new StringBuilder();
            for (RecognitionResult2 r : results) {
                sb.append(r.getText());
            }
            return sb.toString();
        }

        /** On the test's thread the main looper runs meanwhile (by its clock), as the app's does. */
        public boolean await() throws InterruptedException {
            for (int waited = 0; waited < 15000; waited += 20) {
                if (finished.await(20, TimeUnit.MILLISECONDS)) {
                    return true;
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                }
            }
            return false;
        }

        @Override public void onBeginSpeech() { }
        @Override public void onEndSpeech() { }
        @Override public synchronized void onResult(RecognitionResult2 result) { results.add(result); }
        @Override public synchronized void onError(int error) { errors.add(error); finished.countDown(); }
        @Override public void onVolume(int volume) { }
        @Override public void onAudio(byte[] audio) { }
        @Override public void onFinished() { finished.countDown(); }
        @Override public synchronized void onException(int errorCode) { errors.add(errorCode); finished.countDown(); }
    }

    /** Records a synthesizer's callbacks; done counts down on onFinished or onError. */
    public static class Spoken implements ISynthesisCallback, ITTSAudioCallback {
        public final List<byte[]> pcm = new ArrayList<>();
        public final List<byte[]> mp3 = new ArrayList<>();
        public final List<Integer> errors = new ArrayList<>();
        public final List<String> files = new ArrayList<>();
        public final CountDownLatch done = new CountDownLatch(1);

        public boolean await() throws InterruptedException {
            return done.await(15, TimeUnit.SECONDS);
        }

        public int pcmBytes() {
            int n = 0;
            for (byte[] b : pcm) {
                n += b.length;
            }
            return n;
        }

        @Override public void onStarted(int session) { }
        @Override public void onPaused() { }
        @Override public void onResumed() { }
        @Override public void onFinished() { done.countDown(); }
        @Override public synchronized void onError(int session, int code) { errors.add(code); done.countDown(); }
        @Override public synchronized void onMP3Audio(byte[] audio) { mp3.add(audio); }
        @Override public synchronized void onPCMAudio(byte[] audio) { pcm.add(audio); }
        @Override public synchronized void onTTSAudio(int session, int audioType, String audioPath) { files.add(audioType + ":" + audioPath); }
    }
}
