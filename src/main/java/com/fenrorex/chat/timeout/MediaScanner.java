/*
 * Process-wide singleton that asks the media scanner to index files as audio/mpeg. The constructor
 * opens a MediaScannerConnection. While it is connected, scans go through it; otherwise they fall
 * back to the static one-shot scan. release disconnects and clears the singleton, so the next
 * getInstance builds a new connection.
 */
package com.fenrorex.chat.timeout;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class MediaScanner {

    private static MediaScanner instance;
    private Context context;
    private MediaScannerConnection connection;
    /**
     * Listener for the shared connection; both callbacks only write a debug log line.
     */
    private MediaScannerConnection.MediaScannerConnectionClient scannerClient = new MediaScannerConnection.MediaScannerConnectionClient() {

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.d("tag", "onScanCompleted");
        }

        @Override
        public void onMediaScannerConnected() {
            Log.d("tag", "onMediaScannerConnected");
        }

    };

    public static MediaScanner getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the static instance does not hold on to an
            // Activity.
            instance = new MediaScanner(context.getApplicationContext());
        }
        return instance;
    }

    private MediaScanner(Context context) {
        this.context = context;
        connection = new MediaScannerConnection(context, scannerClient);
        // The connection is opened once, at construction. Until it is connected, and after
        // release, scanFile asks for a one-off scan instead.
        connection.connect();
    }

    public void scanFile(String filePath) {
        startScan(filePath);
    }

    private void startScan(String path) {
        if (connection != null && connection.isConnected()) {
            // Every path is scanned as audio/mpeg, whatever its extension.
            connection.scanFile(path, "audio/mpeg");
        } else {
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"audio/mpeg"}, null);
        }
    }

    public void release() {
        if (connection != null) {
            connection.disconnect();
        }
        // Clearing the static field lets getInstance open a fresh connection; a caller still
        // holding the old object falls back to one-shot scans.
        instance = null;
    }
}
