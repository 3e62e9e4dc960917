/*
 * Loads the OCR configuration list from the bundled JSON asset and keeps it in a singleton. The
 * shared Gson instance parses the asset into an OCRBean, and only its ocr list is kept. getConfigs
 * hands out that cached list and reloads the asset whenever the cache is null or empty.
 */
package com.fenrorex.common;

import android.content.Context;

import com.fenrorex.universal.entity.ocr.OCRBean;
import com.fenrorex.universal.entity.ocr.OCRConfig;
import com.fenrorex.universal.gson.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class OcrConfigLoader {
    private List<OCRConfig> configs;

    private Context context;
    private static OcrConfigLoader instance;

    /**
     * The context passed on the first call is the one kept for every later load; later calls
     * ignore their argument.
     */
    public static OcrConfigLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (OcrConfigLoader.class) {
                if (instance == null) {
                    instance = new OcrConfigLoader(context);
                }
            }
        }

        return instance;
    }

    private OcrConfigLoader(Context context) {
        this.context = context;
        configs = loadConfigs();
    }

    public List<OCRConfig> getConfigs() {
        if (configs == null || configs.size() <= 0) {
            configs = loadConfigs();
        }

        return configs;
    }

    /**
     * Returns null when the asset cannot be opened or read, or when Gson yields no bean; an
     * IOException is only printed.
     */
    private List<OCRConfig> loadConfigs() {
        List<OCRConfig> ocrConfigs = null;
        try {
            Type type = new TypeToken<OCRBean>() {
            }.getType();

            InputStreamReader isr = new InputStreamReader(context.getAssets().open("classiii_ocr_config.json"));
            OCRBean ocrBean = GsonHolder.getGson().fromJson(isr, type);
            if (ocrBean != null) {
                ocrConfigs = ocrBean.getOcr();
            }

            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ocrConfigs;
    }
}
