package com.iflytek.cloud;

import com.fenrorex.universal.config.ServerSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** The iFlytek cloud exchange of the MSC SDK stand-in: one POST per utterance or text. */
final class Cloud {

    static final String HOST = "http://openapi.openspeech.cn";

    private Cloud() {
    }

    /** POSTs body to the service with the parameters as query; throws SpeechError on failure. */
    static byte[] post(String service, Map<String, String> params, byte[] body) throws SpeechError {
        SpeechUtility utility = SpeechUtility.getUtility();
        if (utility == null) {
            throw new SpeechError(SpeechError.ERROR_NO_APPID, "sdk not set up with an app id");
        }
        try {
            StringBuilder query = new StringBuilder("appid=").append(URLEncoder.encode(utility.params.get("appid"), "UTF-8"));
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    query.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            URL url = new URL(ServerSettings.url(HOST + "/" + service + "?" + query));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new SpeechError(SpeechError.ERROR_CLOUD, "cloud answered " + code);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    reply.write(buffer, 0, n);
                }
            }
            return reply.toByteArray();
        } catch (IOException e) {
            throw new SpeechError(SpeechError.ERROR_NETWORK, "cloud not reachable: " + e.getMessage());
        }
    }
}
