/*
 * Builds file paths under StoragePaths.externalRoot + "/tpen/" for chat recordings. The static
 * block fills convPath, which getFilePath and clearConvFiles both use. getFilePath also creates
 * that folder on demand, and generateFileName produces time-based names to pass into it.
 */
package com.fenrorex.chat.timeout;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.fenrorex.universal.config.StoragePaths;

import java.io.File;
import java.util.Date;

public class ChatFilePaths {
    private static String rootPath = StoragePaths.externalRoot + "/tpen/";

    /**
     * Folder for conversation files, set once by the static block to rootPath + "conv/".
     */
    public static String convPath;

    static {
        String pcmPath = rootPath + "pcm/";
        String ttsPath = rootPath + "tts/";
        String voicePath = rootPath + "voice/";
        convPath = rootPath + "conv/";
        String documentPath = rootPath + "document/";
        String tempPath = rootPath + "temp/";
    }


    public static String getFilePath(String fileName) {

        // External storage must be mounted, or IllegalStateException is thrown before any path is
        // built.
        if (!isSdCardMounted())
            throw new IllegalStateException("sd card no found");

        String mPath = "";
        if (isSdCardMounted()) {
            String fileBasePath = convPath;
            File file = new File(fileBasePath);
            // Creates the conv folder, including missing parents, the first time a path is
            // requested.
            if (!file.exists())
                file.mkdirs();
            // A name that already contains convPath is returned unchanged, so a full path from an
            // earlier call is not prefixed twice; "a.pcm" becomes convPath + "a.pcm".
            if (!fileName.contains(fileBasePath)) {
                mPath = fileBasePath + fileName;
            } else {
                mPath = fileName;
            }
        }
        return mPath;
    }

    public static boolean isSdCardMounted(){
        boolean mounted = false;
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and yields false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mounted = true;
        }
        return mounted;
    }

    public static String generateFileName() {
        Date curDate = new Date(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append("LY_");
        // The name is "LY_" followed by 14 digits (year, month, day, hour, minute, second), so two
        // calls within the same second return the same name.
        builder.append(DateFormat.format("yyyyMMddHHmmss", curDate).toString());
        Log.d("FileName:",builder.toString());
        return builder.toString();
    }

    public static void clearConvFiles() {
        File file = new File(convPath);
        if (!file.exists()) {
            return;
        }
        // Deletes only the direct entries of the folder; File.delete fails on a subfolder that
        // still has content.
        for (File f : file.listFiles()) {
            f.delete();
        }
    }
}
