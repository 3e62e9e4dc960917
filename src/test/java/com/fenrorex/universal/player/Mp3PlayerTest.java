package com.fenrorex.universal.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrorex.universal.audio.FileUtils;
import com.fenrorex.universal.config.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Synthesised mp3 chunks are each written to a file and played to its end, one after another. */
@RunWith(RobolectricTestRunner.class)
public class Mp3PlayerTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A started player, as the synthesis engines start it, whose events go to {@code events}. */
    private static Mp3Player player(List<String> events) {
        Mp3Player player = new Mp3Player(RuntimeEnvironment.getApplication());
        player.callback(new IPlayerCallback() {
            @Override public void onPlayerStarted(int playId) { events.add("start " + playId); }
            @Override public void onPlayerFinished(int playId) { events.add("end " + playId); }
            @Override public void onPlayerFailure(int playId, int errorCode) { events.add("fail " + playId); }
        });
        player.startPlay();
        return player;
    }

    @Test
    public void playsEachChunkToItsEnd() throws Exception {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StoragePaths.audioTmpDir + "1.mp3"),
                new ShadowMediaPlayer.MediaInfo(800, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StoragePaths.audioTmpDir + "2.mp3"),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        List<String> events = new CopyOnWriteArrayList<>();
        Mp3Player player = player(events);
        byte[] first = {(byte) 0xff, (byte) 0xf3, 1, 2, 3};
        player.writeAudio(new AudioData(4, first));
        player.writeAudio(new AudioData(6, new byte[] {(byte) 0xff, (byte) 0xf3, 9}));
        await(() -> events.contains("start 4"));
        assertArrayEquals(first, FileUtils.readFileBytes(StoragePaths.audioTmpDir + "1.mp3"));
        // the second chunk waits for the first to end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(List.of("start 4"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> events.contains("start 6"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        player.destroy();
        assertEquals(List.of("start 4", "end 4", "start 6", "end 6"), events);
    }

    @Test
    public void aChunkThatCannotBePlayedEndsWithAFailureAndTheNextOnePlays() throws Exception {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        ShadowMediaPlayer.addException(DataSource.toDataSource(StoragePaths.audioTmpDir + "1.mp3"),
                new IOException("not an mp3"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StoragePaths.audioTmpDir + "2.mp3"),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        List<String> events = new CopyOnWriteArrayList<>();
        Mp3Player player = player(events);
        player.writeAudio(new AudioData(7, new byte[] {1}));
        player.writeAudio(new AudioData(8, new byte[] {2}));
        await(() -> events.contains("start 8"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        player.destroy();
        // listeners that wait only for the end go on after a failure too
        assertEquals(List.of("fail 7", "end 7", "start 8", "end 8"), events);
    }
}
