package com.fenrorex.universal.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.fenrorex.universal.config.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A stored audio file is decoded and its sound written to the speaker until the file ends. */
@RunWith(RobolectricTestRunner.class)
public class FilePlayerTest {

    @Test
    public void decodesTheFileToTheSpeaker() throws Exception {
        String path = StoragePaths.cacheDir + "/record/42.mp3";
        byte[] samples = new byte[6000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (i * 5);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 16000, 1), samples);
        // a decoder that hands its input on as it is
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG,
                new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> heard.write(audio, 0, audio.length));
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        FilePlayer player = new FilePlayer();
        player.setCallback(new IPlayerCallback() {
            @Override public void onPlayerStarted(int playId) { events.add("start " + playId); }
            @Override public void onPlayerFinished(int playId) { events.add("end " + playId); finished.countDown(); }
            @Override public void onPlayerFailure(int playId, int errorCode) { events.add("fail " + errorCode); }
        });
        player.play(42, path);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("start 42", "end 42"), events);
        assertArrayEquals(samples, heard.toByteArray());
    }

    @Test
    public void aStereoFileIsPlayedInStereo() throws Exception {
        String path = StoragePaths.cacheDir + "/record/43.mp3";
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 16000, 2), new byte[4000]);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG,
                new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        List<Integer> channels = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> channels.add(format.getChannelCount()));
        CountDownLatch finished = new CountDownLatch(1);
        FilePlayer player = new FilePlayer();
        player.setCallback(new IPlayerCallback() {
            @Override public void onPlayerStarted(int playId) { }
            @Override public void onPlayerFinished(int playId) { finished.countDown(); }
            @Override public void onPlayerFailure(int playId, int errorCode) { }
        });
        player.play(43, path);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertTrue(!channels.isEmpty() && channels.stream().allMatch(c -> c == 2));
    }
}
