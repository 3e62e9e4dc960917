package com.fenrorex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.chat.activity.manager.OfflineFileManageActivity;
import com.fenrorex.universal.utils.config.LocalLanguageConfigHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The offline packs manager lists each local language's pack with its size and install state. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePacksManagerTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Test
    public void listsThePacksWithTheirInstallState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("shell.su", new File("stubs/su").getAbsolutePath());
        System.setProperty("device.root", device.getRoot().getPath());
        // the English speech model is installed in the recognizer app; Japanese is not
        File models = new File(device.getRoot(), "data/data/com.google.android.googlequicksearchbox/app_g3_models/en-US");
        assertTrue(models.mkdirs());
        for (int i = 0; i < 3; i++) {
            Files.write(new File(models, "m" + i).toPath(), new byte[16]);
        }
        Files.write(new File(app.getFilesDir(), "mono_local_language.json").toPath(),
                ("{\"language\":[{\"from\":" + ChatTests.localLanguage(18, "ja-JP") + ",\"to\":" + ChatTests.localLanguage(3, "en-US") + "}]}")
                        .getBytes(StandardCharsets.UTF_8));

        OfflineFileManageActivity screen = Robolectric.buildActivity(OfflineFileManageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        for (int i = 0; i < 200 && list.getChildCount() < 2; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(2, list.getChildCount());
        View japanese = list.getChildAt(0);
        View english = list.getChildAt(1);
        assertEquals(0, japanese.findViewById(R.id.item_img_down_state).getTag());
        assertEquals(4, english.findViewById(R.id.item_img_down_state).getTag());
        assertEquals("0K", ((TextView) english.findViewById(R.id.item_tv_packetsize)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_freesize)).getText().toString().startsWith("Free storage: "));

        // a new local language config (as the config updater stores it) brings its pack into the list
        Files.write(new File(app.getFilesDir(), "mono_local_language.json").toPath(),
                ("{\"language\":[{\"from\":" + ChatTests.localLanguage(18, "ja-JP") + ",\"to\":" + ChatTests.localLanguage(3, "en-US") + "},"
                        + "{\"from\":" + ChatTests.localLanguage(0, "zh-CN") + ",\"to\":" + ChatTests.localLanguage(3, "en-US") + "}]}")
                        .getBytes(StandardCharsets.UTF_8));
        LocalLanguageConfigHelper.Companion.getInstance(app).configChanged();
        for (int i = 0; i < 200 && list.getChildCount() < 3; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, list.getChildCount());
    }
}
