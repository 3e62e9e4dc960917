package com.fenrorex.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenrorex.magicpen.StartApp;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.audio.FileUtils;
import com.fenrorex.universal.entity.language.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.ConfigStandIn;
import standin.PushStandInServer;

/** Config store (bundled mono_* files) and config update over the push link (md5-checked). */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bundledConfigsAreLoaded() {
        List<Language> languages = ConfigRepository.INSTANCE.getLanguageList(app);
        assertEquals(4, languages.size());
        assertEquals("English", ConfigRepository.INSTANCE.getLanguageById(app, 3).getName());
        assertEquals("ja-JP", ConfigRepository.INSTANCE.loadTranslateIso(app, 17, 18).getLanguage());
        assertEquals(17, ConfigRepository.INSTANCE.getTranslatePairs(app).get(0).getEngine());
        assertNull(ConfigRepository.INSTANCE.getLanguageById(app, 999));
    }

    @Test
    public void newerConfigIsDownloadedCheckedAndSwapped() {
        String newer = "{\"language\":[{\"id\":200,\"name\":\"Deutsch\",\"tag\":\"de-DE\"}]}";
        String flags = "{\"language\":[{\"id\":200,\"name\":\"Deutsch\"}]}";
        ConfigStandIn.reset();
        ConfigStandIn.publish(1, newer.getBytes(StandardCharsets.UTF_8));
        ConfigStandIn.publish(2, flags.getBytes(StandardCharsets.UTF_8));
        // the flag file arrives damaged: its md5 doesn't match and it must not replace the old one
        ConfigStandIn.damage(2, "{\"language\":[]}".getBytes(StandardCharsets.UTF_8));
        List<String> changes = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("com.fenrorex.universal.LanguageConfigChange");
        filter.addAction("com.fenrorex.universal.FlagConfigChange");
        app.registerReceiver(receiver, filter);

        // the app's push link comes up once the push server is there, and asks for newer configs
        PushStandInServer.start();
        try {
            assertTrue(StartApp.await(() -> changes.contains("com.fenrorex.universal.LanguageConfigChange"), 15000));
            File languages = new File(app.getFilesDir(), "mono_language_config.json");
            assertEquals(newer, new String(FileUtils.readFileBytes(languages.getPath()), StandardCharsets.UTF_8));
            File flagTmp = new File(app.getFilesDir(), "mono_flag_config.json_tmp");
            assertTrue(StartApp.await(() -> ConfigStandIn.downloads(2) > 0 && !flagTmp.exists(), 5000));
            assertFalse(changes.contains("com.fenrorex.universal.FlagConfigChange"));
            // the damaged flag file did not take the place of the live one
            File flagFile = new File(app.getFilesDir(), "mono_flag_config.json");
            assertTrue(!flagFile.exists() || !new String(FileUtils.readFileBytes(flagFile.getPath()), StandardCharsets.UTF_8).contains("\"language\":[]"));
        } finally {
            app.unregisterReceiver(receiver);
        }
    }
}
