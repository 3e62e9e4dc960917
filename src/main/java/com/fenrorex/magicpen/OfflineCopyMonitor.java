package com.fenrorex.magicpen;

import com.fenrorex.common.StoragePaths;

import java.io.File;

/**
 * Watches the app's storage folder while offline data is copied onto the device: while its size
 * keeps growing between two looks the copy is running, once it stops growing the copy is done.
 * Listener calls come from the monitor's own thread.
 */
public class OfflineCopyMonitor {

    /** Time between two looks at the folder. */
    static long intervalMs = 1000;

    private final File folder;
    private volatile boolean running;
    private Thread thread;

    public OfflineCopyMonitor() {
        this(new File(StoragePaths.BOOKMARK_PATH));
    }

    OfflineCopyMonitor(File folder) {
        this.folder = folder;
    }

    public void start2(final OfflineCopyListener listener) {
        stop();
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long lastSize = sizeOf(folder);
                boolean copying = false;
                while (running) {
                    try {
                        Thread.sleep(intervalMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!running) {
                        return;
                    }
                    if (folder.exists() && !folder.canRead()) {
                        listener.onFailure();
                        return;
                    }
                    long size = sizeOf(folder);
                    if (size > lastSize) {
                        copying = true;
                        listener.onCopying();
                    } else if (copying) {
                        copying = false;
                        listener.onFinished();
                    }
                    lastSize = size;
                }
            }
        }, "offline-copy-monitor");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public interface OfflineCopyListener {
        void onCopying();

        void onFinished();

        void onFailure();
    }
}
