package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek MSC SDK's recognizer (no registry serves the SDK). Audio comes from the
 * caller's writeAudio ("audio_source" -1), a file ("-2", "asr_source_path") or the microphone
 * ("1"); when listening stops it goes to the cloud, whose JSON result reaches the listener.
 */
public class SpeechRecognizer {

    private static final int EVENT_RECORD_DATA = 21003;

    private final Map<String, String> params = new HashMap<>();
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private volatile RecognizerListener listener;
    private volatile boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(SpeechUtility.getUtility() == null ? SpeechError.ERROR_NO_APPID : 0);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized int startListening(RecognizerListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return SpeechError.ERROR_NO_APPID;
        }
        audio.reset();
        this.listener = listener;
        listening = true;
        String source = params.getOrDefault("audio_source", "1");
        if ("-2".equals(source)) {
            try {
                byte[] data = Files.readAllBytes(new File(params.get("asr_source_path")).toPath());
                audio.write(data, 0, data.length);
            } catch (IOException | RuntimeException e) {
                listening = false;
                return SpeechError.ERROR_NO_SPEECH;
            }
            stopListening();
        } else if ("1".equals(source)) {
            new Thread(this::record, "msc-record").start();
        }
        return 0;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        if (!listening || !"-1".equals(params.get("audio_source"))) {
            return SpeechError.ERROR_NO_SPEECH;
        }
        synchronized (audio) {
            audio.write(data, offset, length);
        }
        return 0;
    }

    public void stopListening() {
        final RecognizerListener target;
        final byte[] data;
        synchronized (this) {
            if (!listening) {
                return;
            }
            listening = false;
            target = listener;
            synchronized (audio) {
                data = audio.toByteArray();
            }
        }
        final Map<String, String> query = new LinkedHashMap<>();
        query.put("language", params.get("language"));
        query.put("accent", params.get("accent"));
        final String savePath = params.get("asr_audio_path");
        new Thread(() -> recognise(target, data, query, savePath), "msc-recognise").start();
    }

    public boolean isListening() {
        return listening;
    }

    public boolean destroy() {
        listening = false;
        return true;
    }

    private static void recognise(RecognizerListener target, byte[] data, Map<String, String> query, String savePath) {
        if (target == null) {
            return;
        }
        target.onEndOfSpeech();
        if (data.length == 0) {
            target.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, "no speech"));
            return;
        }
        if (savePath != null) {
            try {
                File file = new File(savePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                Files.write(file.toPath(), data);
            } catch (IOException ignored) {
                // the saved copy is optional
            }
        }
        try {
            byte[] reply = Cloud.post("iat", query, data);
            target.onResult(new RecognizerResult(new String(reply, "UTF-8")), true);
        } catch (SpeechError e) {
            target.onError(e);
        } catch (IOException e) {
            target.onError(new SpeechError(SpeechError.ERROR_NETWORK, e.getMessage()));
        }
    }

    private void record() {
        int size = Math.max(AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        try {
            record.startRecording();
            byte[] buffer = new byte[3200];
            while (listening) {
                int n = record.read(buffer, 0, buffer.length);
                if (n <= 0) {
                    break;
                }
                synchronized (audio) {
                    audio.write(buffer, 0, n);
                }
                RecognizerListener target = listener;
                if (target != null && "1".equals(params.get("notify_record_data"))) {
                    Bundle bundle = new Bundle();
                    byte[] copy = new byte[n];
                    System.arraycopy(buffer, 0, copy, 0, n);
                    bundle.putByteArray("data", copy);
                    target.onEvent(EVENT_RECORD_DATA, 0, 0, bundle);
                }
            }
            record.stop();
        } catch (IllegalStateException e) {
            listening = false;
        } finally {
            record.release();
        }
    }
}
