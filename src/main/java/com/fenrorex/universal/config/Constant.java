package com.fenrorex.universal.config;

import android.content.Context;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Values shared by the push link and the synthesis engines.
 */
public final class Constant {

    /** Charset of every JSON text sent over the push link. */
    public static final Charset PUSH_ENCODE = StandardCharsets.UTF_8;

    /** Push command types of the audio channel: the stream's config, then its audio. */
    public static final int audioConfigType = 0;
    public static final int audioStreamType = 1;

    /** File the engines write the last synthesized audio to. */
    public static final String PATH_SYNTHESIS_AUDIO = StoragePaths.CACHE_DIR + "/.tmp/synthesis_audio";

    private Constant() {
    }

    /** Directory of the app's config files (created when missing). */
    public static File getConfigDir(Context context) {
        File dir = new File(context.getFilesDir(), "config");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
