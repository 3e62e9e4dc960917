package com.fenrorex.universal.entity.ocr;

/**
 * One picture to recognize, with its session and the language's OCR config.
 */
public class OCRRequest {

    private int session;
    private String imagePath;
    private int mode;
    private OCRConfig config;

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public OCRConfig getConfig() {
        return config;
    }

    public void setConfig(OCRConfig config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "OCRRequest{" + "session=" + session + ", " + "imagePath=" + imagePath + ", " + "mode=" + mode + ", " + "config=" + config + "}";
    }
}
