package com.fenrorex.translate.utils;

import android.graphics.Bitmap;

import com.fenrorex.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a camera bitmap as a JPEG file.
 */
public class BitmapSaver {

    /**
     * Saves the bitmap to path (parent folders are made) and returns path, or null when there is
     * no bitmap or the file can't be written.
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(e, "save bitmap failed: " + path);
            return null;
        }
    }
}
