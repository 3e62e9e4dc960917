/*
 * Builds the app's folder paths under the external storage root when the class loads: a tpen base
 * folder with fixed subfolders for pcm, tts, voice, conv, document and temp. Only the base path is
 * exposed, through getBaseDir.
 */
package com.fenrorex.magicpen.util;

import android.content.Context;

import com.fenrorex.universal.config.StoragePaths;

public class FileDirs {
    /**
     * Ends with a slash, as does each subfolder path, so a file name can be appended without
     * adding a separator.
     */
    private static String baseDir = StoragePaths.EXTERNAL_ROOT + "/tpen/";

    private static String pcmDir = baseDir + "pcm/";
    private static String ttsDir = baseDir + "tts/";
    private static String voiceDir = baseDir + "voice/";
    private static String convDir = baseDir + "conv/";
    private static String documentDir = baseDir + "document/";
    private static String tempDir = baseDir + "temp/";

    public static String getBaseDir() {
        return baseDir;
    }

    public static void removeFile(Context context,String filePath) {

    }
}
