package com.iflytek.msc.business.impl;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.msc.business.Config.SpeechConfig;
import com.iflytek.msc.business.interfaces.IMscListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the iFlytek MSC business layer's recognizer (the SDK is not served by any
 * registry). A session collects the recorded audio; when it stops, the audio goes to the config's
 * server in one POST (uncompressed: this stand-in has no speex encoder) and the server's result, or
 * an error, reaches the listener on a worker thread.
 */
public class MscRecognizer {

    /** This stand-in's own error codes. */
    public static final int ERROR_NOT_INIT = 1;
    public static final int ERROR_NO_SESSION = 2;
    public static final int ERROR_NETWORK = 3;
    public static final int ERROR_SERVER = 4;

    private final IMscListener listener;
    private final SpeechConfig config;
    private final Map<String, String> params = new ConcurrentHashMap<>();
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private volatile boolean initialized;
    private volatile boolean sessionBegin;
    private int token;

    public MscRecognizer(Context context, IMscListener listener, SpeechConfig config) {
        this.listener = listener;
        this.config = config;
    }

    public void initialize(String name, String appId) {
        params.put("appid", appId);
        initialized = true;
        listener.onInitFinish(true, Thread.currentThread().getName());
    }

    public void uninitialize() {
        abortRecognize();
        initialized = false;
    }

    public boolean isUnInit() {
        return !initialized;
    }

    public synchronized void beginRecognize(Bundle bundle) {
        if (!initialized) {
            listener.onError(ERROR_NOT_INIT, tokenBundle(token));
            return;
        }
        token++;
        audio.reset();
        params.put("sample_rate", String.valueOf(bundle.getInt("sample_rate", 16000)));
        params.put("aue", "raw");
        String sessionId = params.get("appid") + "-" + token;
        params.put("sid", sessionId);
        sessionBegin = true;
        listener.onSessionBegin(sessionId.toCharArray());
        listener.onSessionId(sessionId);
    }

    public boolean isSessionBegin() {
        return sessionBegin;
    }

    public String getSessionParams(String key) {
        return params.get(key);
    }

    public synchronized void putRecordData(byte[] data, int length) {
        if (sessionBegin) {
            audio.write(data, 0, length);
        }
    }

    public synchronized void stopRecognize() {
        if (!sessionBegin) {
            listener.onError(ERROR_NO_SESSION, tokenBundle(token));
            return;
        }
        sessionBegin = false;
        byte[] data = audio.toByteArray();
        audio.reset();
        Bundle bundle = tokenBundle(token);
        String query = "appid=" + encode(params.get("appid")) + "&sid=" + encode(params.get("sid"))
                + "&sample_rate=" + params.get("sample_rate") + "&aue=raw";
        new Thread(() -> post(query, data, bundle), "msc-recognizer").start();
    }

    public synchronized void abortRecognize() {
        sessionBegin = false;
        audio.reset();
    }

    private void post(String query, byte[] data, Bundle bundle) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(config.getUrl() + "?" + query).openConnection();
            connection.setConnectTimeout((int) config.getOutNetworDuration());
            connection.setReadTimeout((int) config.getOutNetworDuration());
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "audio/L16;rate=" + params.get("sample_rate"));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            if (connection.getResponseCode() != 200) {
                listener.onError(ERROR_SERVER, bundle);
                return;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    reply.write(buffer, 0, n);
                }
            }
            listener.onResult(reply.toByteArray(), bundle, true);
        } catch (IOException e) {
            listener.onError(ERROR_NETWORK, bundle);
        }
    }

    private static Bundle tokenBundle(int token) {
        Bundle bundle = new Bundle();
        bundle.putInt("token", token);
        return bundle;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
