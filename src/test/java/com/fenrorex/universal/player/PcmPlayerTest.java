package com.fenrorex.universal.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Synthesised PCM is played chunk by chunk on the player's thread, each chunk reported by its session. */
@RunWith(RobolectricTestRunner.class)
public class PcmPlayerTest {

    @Test
    public void playsEachChunkAndReportsItsSession() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        PcmPlayer player = new PcmPlayer();
        player.callback(new IPlayerCallback() {
            @Override public void onPlayerStarted(int playId) { events.add("start " + playId); }
            @Override public void onPlayerFinished(int playId) { events.add("end " + playId); done.countDown(); }
            @Override public void onPlayerFailure(int playId, int errorCode) { events.add("fail " + playId); }
        });
        player.startPlay();
        player.writeAudio(new AudioData(4, new byte[6400]));
        player.writeAudio(new AudioData(5, new byte[0]));
        player.writeAudio(new AudioData(6, new byte[3200]));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        player.destroy();
        assertEquals(List.of("start 4", "end 4", "start 6", "end 6"), events);
    }
}
