/*
 * Holds one connection to the system media scanner. getInstance creates it on demand from the
 * application context and connects at once; when a scan completes, the listener calls release,
 * which disconnects and drops the singleton so the next getInstance opens a fresh connection.
 */
package com.fenrorex.magicpen.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class MediaScanner {

    private MediaScannerConnection connection;

    private MediaScannerConnection.MediaScannerConnectionClient scanListener =
            new MediaScannerConnection.MediaScannerConnectionClient() {

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Each completed scan ends this connection, so any later scan goes through a new
            // instance.
            release();
            Log.d("tag", "onScanCompleted");
        }

        @Override
        public void onMediaScannerConnected() {
            Log.d("tag", "onMediaScannerConnected");

        }

    };

    private static MediaScanner instance = null;

    public static MediaScanner getInstance(Context context) {
        if(instance == null) {
            // The application context keeps the long-lived connection from holding on to an
            // activity.
            instance = new MediaScanner(context.getApplicationContext());
        }
        return instance;
    }

    private MediaScanner(Context context) {
        connection = new MediaScannerConnection(context, scanListener);
        // connect is asynchronous; onMediaScannerConnected reports when the scanner service is
        // bound.
        connection.connect();
    }

    public void release() {
        if(connection != null) {
            connection.disconnect();
        }
        // The static reference is cleared even when connection is null, so getInstance always
        // rebuilds on its next call.
        instance = null;
    }


}
