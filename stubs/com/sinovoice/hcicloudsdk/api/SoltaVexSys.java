package com.sinovoice.hcicloudsdk.api;

import android.content.Context;

import com.fenrorex.universal.config.ServerSettings;
import com.sinovoice.hcicloudsdk.common.AuthExpireTime;
import com.sinovoice.hcicloudsdk.common.InitParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the SinoVoice HCI cloud SDK's system part (no registry serves the SDK): init with
 * the app's keys, the licence (a licence file in authPath that only the cloud's auth check
 * writes), error texts, and the HTTP exchange with the cloud that ASR and TTS use.
 */
public final class SoltaVexSys {

    public static final int OK = 0;
    public static final int ERR_PARAM = 1;
    public static final int ERR_NOT_INIT = 3;
    public static final int ERR_NETWORK = 4;
    public static final int ERR_AUTH = 7;
    public static final int ERR_NO_AUTH_FILE = 12;
    public static final int ALREADY_INIT = 101;

    private static final String AUTH_FILE = "HCI_AUTH";
    private static Map<String, String> config;

    private SoltaVexSys() {
    }

    public static synchronized int hciInit(String stringConfig, Context context) {
        if (config != null) {
            return ALREADY_INIT;
        }
        Map<String, String> map = InitParam.parse(stringConfig);
        if (!map.containsKey("appKey") || !map.containsKey("developerKey") || !map.containsKey("cloudUrl")
                || !map.containsKey("authPath")) {
            return ERR_PARAM;
        }
        config = map;
        return OK;
    }

    public static synchronized int hciRelease() {
        config = null;
        return OK;
    }

    public static synchronized int hciGetAuthExpireTime(AuthExpireTime time) {
        if (config == null) {
            return ERR_NOT_INIT;
        }
        File file = new File(config.get("authPath"), AUTH_FILE);
        if (!file.exists()) {
            return ERR_NO_AUTH_FILE;
        }
        try {
            time.setExpireTime(Long.parseLong(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim()));
            return OK;
        } catch (IOException | NumberFormatException e) {
            return ERR_NO_AUTH_FILE;
        }
    }

    /** Asks the cloud for the licence; on grant the licence file is written. */
    public static synchronized int hciCheckAuth() {
        if (config == null) {
            return ERR_NOT_INIT;
        }
        String form = "appKey=" + config.get("appKey") + "&developerKey=" + config.get("developerKey")
                + "&udidType=" + config.get("udidType");
        try {
            Reply reply = post("/auth/check", form.getBytes(StandardCharsets.UTF_8));
            if (reply.code != 200) {
                return ERR_AUTH;
            }
            long expire = Long.parseLong(new String(reply.body, StandardCharsets.UTF_8).trim());
            Files.write(new File(config.get("authPath"), AUTH_FILE).toPath(),
                    String.valueOf(expire).getBytes(StandardCharsets.UTF_8));
            return OK;
        } catch (IOException | NumberFormatException e) {
            return ERR_NETWORK;
        }
    }

    public static String hciGetErrorInfo(int code) {
        switch (code) {
            case OK: return "success";
            case ERR_PARAM: return "invalid parameter";
            case ERR_NOT_INIT: return "sdk not initialised";
            case ERR_NETWORK: return "cloud not reachable";
            case ERR_AUTH: return "not authorised";
            case ERR_NO_AUTH_FILE: return "no licence file";
            case ALREADY_INIT: return "already initialised";
            default: return "error " + code;
        }
    }

    /** Whether the SDK is initialised and holds an unexpired licence. */
    public static synchronized boolean authorised() {
        AuthExpireTime time = new AuthExpireTime();
        return hciGetAuthExpireTime(time) == OK && time.getExpireTime() * 1000L > System.currentTimeMillis();
    }

    /** The cloud's reply to one request. */
    public static final class Reply {
        public final int code;
        public final byte[] body;

        Reply(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }

    /** POSTs {@code body} to {@code path} (with its query) on the configured cloud. */
    public static Reply post(String path, byte[] body) throws IOException {
        Map<String, String> cfg = config;
        if (cfg == null) {
            throw new IOException("sdk not initialised");
        }
        URL url = new URL(ServerSettings.url("http://" + cfg.get("cloudUrl") + path));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(6000);
        connection.setReadTimeout(6000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("x-app-key", cfg.get("appKey"));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int code = connection.getResponseCode();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) > 0) {
                    reply.write(buffer, 0, n);
                }
            }
        }
        connection.disconnect();
        return new Reply(code, reply.toByteArray());
    }
}
