/*
 * Appends timestamped text lines to one file per day under logDir, through a single shared
 * instance. log hands each line to a LineWriter, and its worker thread calls writeLine, so file
 * I/O stays off the caller's thread. writeLine reopens the file when the day changes, or after a
 * failure, but at most once per second after that failure. After each append it deletes the file
 * once it passes maxFileSize, which disables writing until the next open. Creating the instance
 * also starts a thread that prunes the oldest files beyond maxFiles.
 */
package com.fenrorex.logger.writer;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileLogger {

    /**
     * Used whenever logDir has been set to null or empty before a file is opened.
     */
    private final static String DEFAULT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/logger";
    public static String logDir = DEFAULT_DIR;
    public static int maxFiles = 10;
    /**
     * 1024 * 1024 * 20 = 20,971,520 bytes.
     */
    private static long maxFileSize = 1024 * 1024 * 20;//20M
    private static FileLogger instance = null;
    private String fileName;
    private RandomAccessFile file;
    private AsyncWriter<String> worker = null;
    private boolean enabled = false;
    /**
     * Start point of the one-second retry gate in writeLine. setEnabled(false) updates it.
     */
    private long lastFailTime = SystemClock.uptimeMillis();

    // record to file
    private FileLogger() {
        openFile();
        cleanupOldFiles();
    }

    private void closeFile() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // get instance, reopening the file if logging is disabled
    public synchronized static FileLogger getInstance() {
        if (instance == null) {
            instance = new FileLogger();
        }

        if (!instance.enabled) {
            instance.openFile();
        }
        return instance;
    }

    private static String getDayFileName() {
        return formatTimestamp(false);
    }

    /**
     * The previous handle is closed first, so reopening for a new day or after a failure never
     * leaves two files open through this field.
     */
    private synchronized boolean openFile() {
        try {
            closeFile();
            if (TextUtils.isEmpty(logDir)) {
                logDir = DEFAULT_DIR;
            }

            File folder = new File(logDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // The name is the date alone, in the pattern yyyy-MM-dd, so every line written on the
            // same day goes to the same file.
            fileName = getDayFileName();
            File logFile = new File(logDir, fileName);
            if (!logFile.exists()) {
                Log.d("fenrorex", "create new file : " + logFile.getAbsolutePath());
                logFile.createNewFile();
            }

            Log.d("fenrorex", "init logger record");
            file = new RandomAccessFile(logFile, "rw");

            // append to end
            file.seek(file.length());

            // A writer that is still working is kept, so lines queued behind the current one
            // stay in its queue. A new LineWriter is made only when none is working.
            if (worker == null || !worker.isWorking()) {
                worker = new LineWriter();
            }
            setEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
            setEnabled(false);
        }

        return enabled;
    }

    /**
     * Returns false only when the length exceeds maxFileSize, after deleting the file. The caller
     * then disables writing, and a later open creates a new file with the same day name.
     */
    private boolean rotateIfTooLarge() {
        boolean result = true;
        try {
            if (file != null) {
                long size = file.length();
                if (size > maxFileSize) {
                    result = false;
                }

                if (!result) {
                    // too large, remove the file
                    File logFile = new File(logDir, fileName);
                    logFile.delete();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Recreates the writer when it has been stopped or was never made, so a line is never handed
     * to a dead worker.
     */
    public synchronized void log(String content) {
        if (worker == null || !worker.isWorking()) {
            worker = new LineWriter();
        }
        worker.write(content);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Runs on the LineWriter thread. Empty content writes nothing and just reports the current
     * enabled state.
     */
    private boolean writeLine(String content) {
        boolean result = false;
        if (!TextUtils.isEmpty(content)) {
            String timestamp = formatTimestamp(true);

            if (!isEnabled()) {
                // disabled, retry opening the file
                // but do not try too frequently
                if (SystemClock.uptimeMillis() - lastFailTime > 1000) {
                    openFile();
                }
            } else {
                // check date changed
                if (!timestamp.startsWith(fileName)) {
                    // The file name is the yyyy-MM-dd prefix of the yyyy-MM-dd_HH-mm-ss timestamp.
                    // Once the day rolls over, the prefix no longer matches and a new day file is
                    // opened.
                    openFile();
                }
            }

            if (isEnabled()) {
                try {
                    if (file != null) {
                        String line = timestamp + " " + content + "\n";
                        file.write(line.getBytes());

                        // delete the file if it has grown too large
                        result = rotateIfTooLarge();
                        // Disables writing when the size check has just deleted the file.
                        setEnabled(result);
                    } else {
                        setEnabled(false);
                        Log.e("fenrorex", "write log outputStream is null");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    setEnabled(false);
                    Log.e("fenrorex", "write log exception");
                }
            }
        }
        return isEnabled();
    }

    /**
     * A new formatter is built on each call, so the worker thread and other callers never share
     * one SimpleDateFormat instance.
     */
    private static String formatTimestamp(boolean withTime) {
        SimpleDateFormat format = new SimpleDateFormat(withTime ? "yyyy-MM-dd_HH-mm-ss" : "yyyy-MM-dd");
        return format.format(new Date());
    }

    // delete oldest log files
    private void cleanupOldFiles() {
        // Runs on its own thread, so the constructor does not wait for the directory listing and
        // deletes.
        Thread cleanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(logDir);

                if (folder.exists() && folder.isDirectory()) {
                    File[] files = folder.listFiles();
                    int count = files == null ? 0 : files.length;
                    // With maxFiles 10 and 12 entries, sorting by name newest first keeps indices
                    // 0 to 9 and deletes indices 10 and 11. At exactly 10 entries the loop removes
                    // nothing.
                    if (count >= maxFiles) {
                        List<File> fileList = Arrays.asList(files);
                        Collections.sort(fileList, new FileNameComparator());

                        for (int i = maxFiles; i < count; i++) {
                            File subFile = fileList.get(i);
                            if (subFile.exists()) {
                                subFile.delete();
                            }
                        }
                    }
                }
            }
        });
        cleanThread.start();
    }

    /**
     * Each disable records the time that writeLine's one-second retry gate measures from.
     */
    private void setEnabled(boolean value) {
        enabled = value;

        if (!enabled) {
            lastFailTime = SystemClock.uptimeMillis();
        }
    }

    // sort from desc order
    private class FileNameComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            // Arguments are swapped so names sort descending. Date-named files therefore come out
            // newest first.
            return rhs.getName().compareTo(lhs.getName());
        }
    }

    /**
     * consume runs on the AsyncWriter thread and writes through the enclosing FileLogger's current
     * file.
     */
    private class LineWriter extends AsyncWriter<String> {
        @Override
        public void consume(String value) {
            writeLine(value);
        }
    }

}
