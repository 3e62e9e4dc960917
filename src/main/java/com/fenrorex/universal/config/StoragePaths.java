package com.fenrorex.universal.config;

import android.content.Context;
import android.os.Environment;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Where the app keeps its files. The external paths are resolved once, at class load.
 */
public final class StoragePaths {

    public static final Charset utf8 = StandardCharsets.UTF_8;

    private static final String STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** The app's own tree on external storage (what "clear storage" empties). */
    public static final String EXTERNAL_ROOT = STORAGE + "/Fenrorex";
    public static final String externalRoot = EXTERNAL_ROOT;
    public static final String ROOT_PATH = EXTERNAL_ROOT;

    public static final String CACHE_DIR = ROOT_PATH + "/.cache";
    public static final String cacheDir = CACHE_DIR;

    public static final String LOGGER_DIR = ROOT_PATH + "/.logger";
    public static final String loggerDir = LOGGER_DIR;

    public static final String iflytekDir = CACHE_DIR + "/iflytek";

    /** Directory (with its separator) for the pieces of audio being played. */
    public static final String audioTmpDir = CACHE_DIR + "/.tmp/audio/";

    /** File the last synthesis is written to. */
    public static final String synthesisTmpDir = CACHE_DIR + "/.tmp/synthesis.tmp";

    /** Files that outlive "clear storage" (exception store, backups). */
    public static final String internalDir = STORAGE + "/.fenrorex";

    private StoragePaths() {
    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
