package com.sinovoice.hcicloudsdk.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SinoVoice HCI cloud SDK's parameter set (no registry serves the SDK): key/value
 * pairs handed to the SDK as one "key=value,key=value" string. The ASR/TTS init params and configs
 * are the same thing.
 */
public class InitParam {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public String getStringConfig() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Parses a string config back into its pairs. */
    public static Map<String, String> parse(String config) {
        Map<String, String> map = new LinkedHashMap<>();
        if (config != null) {
            for (String pair : config.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }
}
