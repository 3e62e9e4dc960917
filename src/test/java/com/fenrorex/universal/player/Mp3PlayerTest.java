package com.fenrorex.universal.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.fenrorex.universal.config.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Each MP3 chunk is written to its own temp file and played to its end before the next one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Mp3PlayerTest {

    @Test
    public void playsChunksInTurnFromTempFiles() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 900_000, 900_000);
        for (int i = 1; i <= 2; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StoragePaths.audioTmpDir + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(400, 0));
        }
        List<String> events = new CopyOnWriteArrayList<>();
        Mp3Player player = new Mp3Player(RuntimeEnvironment.getApplication());
        player.callback(new IPlayerCallback() {
            @Override public void onPlayerStarted(int playId) { events.add("start " + playId); }
            @Override public void onPlayerFinished(int playId) { events.add("end " + playId); }
            @Override public void onPlayerFailure(int playId, int errorCode) { events.add("fail " + playId); }
        });
        player.startPlay();
        byte[] first = {(byte) 0xFF, (byte) 0xFB, 0x10, 0x00};
        player.writeAudio(new AudioData(1, first));
        player.writeAudio(new AudioData(2, new byte[]{(byte) 0xFF, (byte) 0xFB, 0x20, 0x00}));
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        player.destroy();
        assertEquals(List.of("start 1", "end 1", "start 2", "end 2"), events);
        assertTrue(new File(StoragePaths.audioTmpDir + "1.mp3").exists());
        assertEquals(4, Files.readAllBytes(new File(StoragePaths.audioTmpDir + "1.mp3").toPath()).length);
    }
}
