package com.fenrorex.universal.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Speech, then a pause (end of speech), then a long silence (mute), in 100 ms frames. */
@RunWith(RobolectricTestRunner.class)
public class VoiceActivityDetectorTest {

    @Test
    public void tellsSpeechEndAndMuteApart() {
        List<String> events = new ArrayList<>();
        VoiceActivityDetector vad = new VoiceActivityDetector(3000, 800, new VoiceActivityDetector.VoiceCallback() {
            @Override public void onSpeaking() { events.add("speaking"); }
            @Override public void onEndSpeak() { events.add("end"); }
            @Override public void onVolume(int volume) { }
            @Override public void onMute() { events.add("mute"); }
        });
        for (int i = 0; i < 10; i++) {
            assertTrue(vad.process(SpeechTests.speech(100)));
        }
        for (int i = 0; i < 29; i++) {
            assertTrue(vad.process(SpeechTests.silence(100)));
        }
        assertFalse(vad.process(SpeechTests.silence(100)));
        assertEquals(List.of("speaking", "end", "mute"), events);
    }

    @Test
    public void oneLoudFrameAfterSpeechIsNoNewSpeech() {
        List<String> events = new ArrayList<>();
        VoiceActivityDetector vad = detector(events);
        for (int i = 0; i < 10; i++) {
            vad.process(SpeechTests.speech(100));
        }
        for (int i = 0; i < 10; i++) {
            vad.process(SpeechTests.silence(100));
        }
        vad.process(SpeechTests.speech(100));
        vad.process(SpeechTests.silence(100));
        assertEquals(List.of("speaking", "end"), events);
    }

    @Test
    public void shortPausesInSpeechDoNotEndIt() {
        List<String> events = new ArrayList<>();
        VoiceActivityDetector vad = detector(events);
        for (int i = 0; i < 5; i++) {
            vad.process(SpeechTests.speech(100));
        }
        for (int word = 0; word < 12; word++) {
            vad.process(SpeechTests.silence(100));
            for (int i = 0; i < 3; i++) {
                vad.process(SpeechTests.speech(100));
            }
        }
        assertEquals(List.of("speaking"), events);
    }

    private static VoiceActivityDetector detector(List<String> events) {
        return new VoiceActivityDetector(3000, 800, new VoiceActivityDetector.VoiceCallback() {
            @Override public void onSpeaking() { events.add("speaking"); }
            @Override public void onEndSpeak() { events.add("end"); }
            @Override public void onVolume(int volume) { }
            @Override public void onMute() { events.add("mute"); }
        });
    }
}
