package com.fenrorex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.fenrorex.ai.local.db.dao2.LocalPacket;
import com.fenrorex.ai.local.files.LocalModelInstaller;
import com.fenrorex.bridge.chatandintercom.DialogueArouterService;
import com.fenrorex.chat.activity.chat.ConvSingleActivity;
import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.history.ChatSaveMsgRepository;
import com.fenrorex.chat.storage.LocalLanguageUtil;
import com.fenrorex.common.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The offline page of the conversation screen, second page of its pager: key A says the packs
 * aren't ready until both languages' packs are installed; then a sentence spoken on A is
 * recognised, translated and spoken by the local engines, and stored as an offline message.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineChatTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    /** A preloaded model folder under the device's root, copied in by the installer. */
    private String preloaded(String path, int files) throws Exception {
        File dir = new File(device.getRoot(), path);
        assertTrue(dir.mkdirs());
        for (int i = 0; i < files; i++) {
            Files.write(new File(dir, "model" + i + ".bin").toPath(), new byte[2048]);
        }
        return dir.getPath();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void pressA(ConvSingleActivity screen) {
        int keyA = Device.build().getKEY_A_CODE();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyA));
        ShadowLooper.idleMainLooper();
    }

    private static void releaseA(ConvSingleActivity screen) {
        int keyA = Device.build().getKEY_A_CODE();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyA));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void keyASpeaksTheTranslationOnceBothPacksAreInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("shell.su", new File("stubs/su").getAbsolutePath());
        System.setProperty("device.root", device.getRoot().getPath());
        DialogueArouterService.jumpDialogue();
        Intent started = shadowOf(app).getNextStartedActivity();
        ConvSingleActivity screen = Robolectric.buildActivity(ConvSingleActivity.class, started).setup().get();
        // the conversation screen is the device's top task, so the translation is spoken
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, ConvSingleActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        ViewPager pager = screen.findViewById(R.id.conv_pager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();

        pressA(screen);
        releaseA(screen);
        assertEquals(app.getString(R.string.offline_initing), ShadowToast.getTextOfLatestToast());

        // the recognizer, voice and translator apps with the packs of the default pair, Chinese and English
        assertTrue(new File(device.getRoot(), "data/data/com.google.android.googlequicksearchbox").mkdirs());
        assertTrue(new File(device.getRoot(), "data/data/com.google.android.tts").mkdirs());
        File downloads = new File(Environment.getExternalStorageDirectory(), "Android/data/com.microsoft.translator/files/Download");
        assertTrue(downloads.mkdirs());
        String asr = "system/offline1/com.google.android.googlequicksearchbox/app_g3_models/";
        assertTrue(LocalModelInstaller.INSTANCE.installAsrModels(preloaded(asr + "cmn-Hans-CN", 3)));
        assertTrue(LocalModelInstaller.INSTANCE.installAsrModels(preloaded(asr + "en-US", 3)));
        assertTrue(LocalModelInstaller.INSTANCE.installTtsVoices(
                preloaded("system/offline1/com.google.android.tts/app_voices_greco_v15/cmn-cn-x-ssa", 1)));
        assertTrue(LocalModelInstaller.INSTANCE.installMtModels(
                preloaded("system/offline/Android/data/com.microsoft.translator/files/Download/zh-Hans.en", 1)));
        waitFor(() -> {
            LocalPacket zh = LocalLanguageUtil.findPacketByLangId(app, 0);
            LocalPacket en = LocalLanguageUtil.findPacketByLangId(app, 3);
            return zh != null && zh.getState() == 4 && en != null && en.getState() == 4;
        });
        // the parts of an installed packet are installed too
        LocalPacket zh = LocalLanguageUtil.findPacketByLangId(app, 0);
        assertEquals(4, zh.getAsrPacket().getState());
        assertEquals(4, zh.getTtsPacket().getState());
        assertEquals(4, zh.getMtPacket().getState());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ShadowToast.reset();
        pressA(screen);
        // the speaker is silent while the device's recognizer listens
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull(recognizer);
        assertEquals("cmn-Hans-CN", shadowOf(recognizer).getLastRecognizerIntent()
                .getStringExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE));
        releaseA(screen);
        // what the device's recognizer heard
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("你好")));
        shadowOf(recognizer).triggerOnResults(heard);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        ChatSaveMsgRepository history = new ChatSaveMsgRepository(app);
        waitFor(() -> !history.loadMessagesByType(1).isEmpty());
        List<ChatSaveMsgEntity> stored = history.loadMessagesByType(1);
        assertEquals(1, stored.size());
        assertEquals("你好", stored.get(0).getRecognitionMsg());
        assertEquals("hello", stored.get(0).getTranlsteMsg());
        assertTrue(history.loadMessagesByType(0).isEmpty());
        TextToSpeech voice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("hello", shadowOf(voice).getLastSpokenText());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
