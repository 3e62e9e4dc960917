package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek MSC SDK's synthesizer (no registry serves the SDK): the text goes to the
 * cloud, whose 16 kHz PCM is played (startSpeaking) or written to a file (synthesizeToUri).
 */
public class SpeechSynthesizer {

    private final Map<String, String> params = new HashMap<>();
    private volatile boolean speaking;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(SpeechUtility.getUtility() == null ? SpeechError.ERROR_NO_APPID : 0);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        return start(text, null, listener);
    }

    public int synthesizeToUri(String text, String uri, SynthesizerListener listener) {
        return start(text, uri, listener);
    }

    public void stopSpeaking() {
        speaking = false;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public boolean destroy() {
        speaking = false;
        return true;
    }

    private int start(String text, String uri, SynthesizerListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return SpeechError.ERROR_NO_APPID;
        }
        final Map<String, String> query = new LinkedHashMap<>();
        query.put("voice_name", params.get("voice_name"));
        query.put("speed", params.get("speed"));
        query.put("params", params.get("params"));
        speaking = true;
        new Thread(() -> synthesise(text, uri, query, listener), "msc-synthesise").start();
        return 0;
    }

    private void synthesise(String text, String uri, Map<String, String> query, SynthesizerListener listener) {
        SpeechError error = null;
        try {
            byte[] pcm = Cloud.post("tts", query, text.getBytes(StandardCharsets.UTF_8));
            if (!speaking) {
                return;
            }
            if (listener != null) {
                listener.onBufferProgress(100, 0, text.length(), null);
            }
            if (uri != null) {
                File file = new File(uri);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                Files.write(file.toPath(), pcm);
            } else {
                play(pcm, listener, text.length());
            }
        } catch (SpeechError e) {
            error = e;
        } catch (IOException e) {
            error = new SpeechError(SpeechError.ERROR_NETWORK, e.getMessage());
        }
        speaking = false;
        if (listener != null) {
            listener.onCompleted(error);
        }
    }

    private void play(byte[] pcm, SynthesizerListener listener, int length) {
        int size = Math.max(AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        try {
            track.play();
            if (listener != null) {
                listener.onSpeakBegin();
            }
            for (int offset = 0; offset < pcm.length && speaking; offset += size) {
                track.write(pcm, offset, Math.min(size, pcm.length - offset));
                if (listener != null) {
                    listener.onSpeakProgress(100 * Math.min(pcm.length, offset + size) / pcm.length, 0, length);
                }
            }
            track.stop();
        } finally {
            track.release();
        }
    }
}
