package com.fenrorex.library.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaCodec;

import com.fenrorex.universal.speech.SpeechTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The recorder's encoders as the recognizer model and the intercom drive them: start, the audio in
 * 100 ms frames as it comes, release; the file holds the format's header and the encoded audio.
 * The device's codecs stand in as Robolectric codecs: AMR-WB emits a 41-byte frame (its 15.85 kbit/s
 * mode's table byte and the frame's first 40 bytes) for each 20 ms in, AAC passes the input through.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEncodersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final byte[] pcm = SpeechTests.speech(1000);
    private int sampleRate = AudioEncoder.Factory.getSampleRateWide();
    private int channels = AudioEncoder.Factory.getChannelsMono();
    private long maxFileBytes = 1L << 30;

    /** Robolectric's codec, whose first output is the codec's configuration, as a device's AAC encoder gives it. */
    @Implements(MediaCodec.class)
    public static class ConfigFirstCodec extends ShadowMediaCodec {
        private boolean configSent;

        @Implementation
        protected void native_queueInputBuffer(int index, int offset, int size, long timeUs, int flags) {
            super.native_queueInputBuffer(index, offset, size, timeUs, configSent ? flags : MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
            configSent = true;
        }
    }

    @Test
    public void wavHasItsRiffHeaderWithTheSizesThenThePcm() throws Exception {
        byte[] wav = encode(AudioEncoder.Factory.getFormatWav(), "rec.wav");
        ByteBuffer head = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, StandardCharsets.US_ASCII));
        assertEquals(36 + pcm.length, head.getInt(4));
        assertEquals(16000, head.getInt(24));
        assertEquals(pcm.length, head.getInt(40));
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
    }

    @Test
    public void amrHasItsHeaderThenAFrameForEach20Ms() throws Exception {
        ShadowMediaCodec.addEncoder("audio/amr-wb", new ShadowMediaCodec.CodecConfig(640, 41, (in, out) -> {
            in.limit(Math.min(in.limit(), in.position() + 40));
            out.put((byte) 0x24).put(in);
        }));
        byte[] amr = encode(AudioEncoder.Factory.getFormatAmr(), "rec.amr");
        assertEquals("#!AMR-WB\n", new String(amr, 0, 9, StandardCharsets.US_ASCII));
        assertEquals(9 + 50 * 41, amr.length);
        assertEquals(0x24, amr[9 + 49 * 41]);
    }

    @Test
    public void aacFramesEachHaveTheirAdtsHeader() throws Exception {
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(3200, 3200, (in, out) -> out.put(in)));
        byte[] aac = encode(AudioEncoder.Factory.getFormatAac(), "rec.aac");
        assertEquals(10 * (7 + 3200), aac.length);
        for (int frame = 0; frame < aac.length; frame += 7 + 3200) {
            assertEquals((byte) 0xFF, aac[frame]);
            assertEquals((byte) 0xF9, aac[frame + 1]);
            int length = ((aac[frame + 3] & 3) << 11) | ((aac[frame + 4] & 0xFF) << 3) | ((aac[frame + 5] & 0xFF) >> 5);
            assertEquals(7 + 3200, length);
        }
    }

    @Test
    public void amrSegmentAfterTheSizeLimitHoldsEveryFrameThatFollows() throws Exception {
        ShadowMediaCodec.addEncoder("audio/amr-wb", new ShadowMediaCodec.CodecConfig(640, 41, (in, out) -> {
            in.limit(Math.min(in.limit(), in.position() + 40));
            out.put((byte) 0x24).put(in);
        }));
        maxFileBytes = 9 + 25 * 41;
        encode(AudioEncoder.Factory.getFormatAmr(), "seg.amr");
        byte[] next = Files.readAllBytes(new File(context.getFilesDir(), "seg_1.amr").toPath());
        ByteBuffer frames = ByteBuffer.allocate(50 * 41);
        for (int i = 0; i < pcm.length; i += 640) {
            frames.put((byte) 0x24).put(pcm, i, 40);
        }
        assertEquals("#!AMR-WB\n", new String(next, 0, 9, StandardCharsets.US_ASCII));
        assertTrue(next.length > 9 + 10 * 41);
        assertArrayEquals(Arrays.copyOfRange(frames.array(), 50 * 41 + 9 - next.length, 50 * 41), Arrays.copyOfRange(next, 9, next.length));
    }

    @Test
    public void aacAdtsHeadersGiveTheEncodersSampleRateAndChannels() throws Exception {
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(3200, 3200, (in, out) -> out.put(in)));
        sampleRate = AudioEncoder.Factory.getSampleRateNarrow();
        channels = AudioEncoder.Factory.getChannelsStereo();
        byte[] aac = encode(AudioEncoder.Factory.getFormatAac(), "stereo8k.aac");
        assertEquals(11, (aac[2] >> 2) & 0xF);
        assertEquals(2, ((aac[2] & 1) << 2) | ((aac[3] & 0xFF) >> 6));
    }

    @Test
    @Config(shadows = ConfigFirstCodec.class)
    public void aacLeavesTheCodecConfigurationOutOfTheFrames() throws Exception {
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(3200, 3200, (in, out) -> out.put(in)));
        byte[] aac = encode(AudioEncoder.Factory.getFormatAac(), "config.aac");
        assertEquals(9 * (7 + 3200), aac.length);
        assertArrayEquals(Arrays.copyOfRange(pcm, 3200, 6400), Arrays.copyOfRange(aac, 7, 7 + 3200));
    }

    @Test
    public void pcmFormatIsEncodedToMp3Frames() throws Exception {
        byte[] mp3 = encode(AudioEncoder.Factory.getFormatPcm(), "rec.mp3");
        assertTrue(mp3.length > 1000);
        assertEquals((byte) 0xFF, mp3[0]);
        assertEquals(0xE0, mp3[1] & 0xE0);
    }

    private byte[] encode(int format, String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        ShadowStatFs.registerStats(context.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        AudioEncoder encoder = AudioEncoder.Factory.createEncoder(context, format)
                .setSampleRate(sampleRate)
                .setChannelCount(channels)
                .setPath(file.getPath());
        ReflectionHelpers.setField(encoder, "maxFileBytes", maxFileBytes);
        assertEquals(0, encoder.start());
        for (int i = 0; i < pcm.length; i += 3200) {
            encoder.write(Arrays.copyOfRange(pcm, i, i + 3200));
            Thread.sleep(20);
        }
        SpeechTests.await(() -> false, 500);
        encoder.release();
        return Files.readAllBytes(file.toPath());
    }
}
