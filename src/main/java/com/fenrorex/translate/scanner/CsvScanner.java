package com.fenrorex.translate.scanner;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes exported files visible to other apps: hands every file under a folder to the media
 * scanner.
 */
public class CsvScanner {

    private Context context;

    public CsvScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void scan(File dir) {
        if (context == null || dir == null || !dir.exists()) {
            return;
        }
        List<String> paths = new ArrayList<>();
        collect(dir, paths);
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
    }

    private void collect(File file, List<String> paths) {
        paths.add(file.getAbsolutePath());
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, paths);
            }
        }
    }

    public void close() {
        context = null;
    }
}
