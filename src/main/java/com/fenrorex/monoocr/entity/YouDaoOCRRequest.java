package com.fenrorex.monoocr.entity;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The form fields of a Youdao OCR request for one image file: the image as base64, and the
 * v3 signature sha256(appKey + input + salt + curtime + key), where input is the image text
 * shortened to its first 10 chars + its length + its last 10 chars when longer than 20.
 */
public class YouDaoOCRRequest {
    private final String appKey;
    private final String img;
    private final String langType;
    private final String detectType;
    private final String imageType = "1";
    private final String salt;
    private final String curtime;
    private final String sign;
    private final String signType = "v3";
    private final String docType = "json";
    private final String angle = "0";

    public YouDaoOCRRequest(String appKey, String imgPath, String langType, String key, String detectType) {
        this.appKey = appKey;
        this.img = readBase64(imgPath);
        this.langType = langType;
        this.detectType = detectType;
        this.salt = UUID.randomUUID().toString();
        this.curtime = String.valueOf(System.currentTimeMillis() / 1000);
        this.sign = sha256(appKey + truncate(img) + salt + curtime + key);
    }

    private static String readBase64(String path) {
        try (InputStream in = new FileInputStream(new File(path))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalArgumentException("can't read image " + path, e);
        }
    }

    private static String truncate(String q) {
        int len = q.length();
        return len <= 20 ? q : q.substring(0, 10) + len + q.substring(len - 10, len);
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public String getImg() {
        return img;
    }

    public String getLangType() {
        return langType;
    }

    public String getDetectType() {
        return detectType;
    }

    public String getImageType() {
        return imageType;
    }

    public String getSalt() {
        return salt;
    }

    public String getCurtime() {
        return curtime;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public String getDocType() {
        return docType;
    }

    public String getAngle() {
        return angle;
    }
}
