package com.fenrorex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.fenrorex.ai.local.files.LocalModelInstaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Installing the preloaded offline speech models into the recognizer app's data folder through
 * the root shell (the su stand-in over a folder standing for the device's root).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePacksInstallTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Before
    public void pointAtDevice() {
        System.setProperty("shell.su", new File("stubs/su").getAbsolutePath());
        System.setProperty("device.root", device.getRoot().getPath());
    }

    @After
    public void clear() {
        System.clearProperty("device.root");
    }

    private File preloaded(String lang, int files) throws Exception {
        File dir = new File(device.getRoot(), "system/offline1/com.google.android.googlequicksearchbox/app_g3_models/" + lang);
        assertTrue(dir.mkdirs());
        for (int i = 0; i < files; i++) {
            Files.write(new File(dir, "model" + i + ".bin").toPath(), new byte[2048]);
        }
        return dir;
    }

    @Test
    public void preloadedAsrModelIsCopiedAndCountsAsInstalled() throws Exception {
        File app = new File(device.getRoot(), "data/data/com.google.android.googlequicksearchbox");
        assertTrue(app.mkdirs());

        assertTrue(LocalModelInstaller.INSTANCE.installAsrModels(preloaded("ja-JP", 3).getPath()));

        File installed = new File(app, "app_g3_models/ja-JP");
        assertEquals(3, installed.list().length);
        assertTrue(LocalModelInstaller.INSTANCE.containsModelId(18, 0, 21, false));
        assertFalse(LocalModelInstaller.INSTANCE.containsModelId(3, 0, 21, false));
    }

    @Test
    public void withoutTheRecognizerAppNothingIsInstalled() throws Exception {
        assertFalse(LocalModelInstaller.INSTANCE.installAsrModels(preloaded("en-US", 3).getPath()));
        assertFalse(new File(device.getRoot(), "data/data/com.google.android.googlequicksearchbox").exists());
    }
}
