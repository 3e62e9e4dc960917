/*
 * Stand-in for OkGo (com.lzy.okgo), an OkHttp wrapper no registry serves: requests built with
 * OkGo.get/post run on OkHttp, synchronously (execute()) or with callbacks delivered on the main
 * thread (start, success or error, finish). Written from the app's calls. No response cache is
 * kept: the app asks for NO_CACHE only, and every mode goes to the network.
 */
package com.lzy.okgo.callback;

import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the body into a file (by default the download folder and the URL's last path segment),
 * reporting progress on the main thread.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String dir = destFileDir != null ? destFileDir
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String name = destFileName;
        if (name == null) {
            name = response.request().url().pathSegments().isEmpty() ? "download"
                    : response.request().url().pathSegments().get(response.request().url().pathSegments().size() - 1);
        }
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        final Progress progress = new Progress();
        progress.totalSize = response.body().contentLength();
        progress.filePath = file.getAbsolutePath();
        long start = System.currentTimeMillis();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                progress.currentSize += n;
                long ms = Math.max(1, System.currentTimeMillis() - start);
                progress.speed = progress.currentSize * 1000 / ms;
                progress.fraction = progress.totalSize > 0 ? progress.currentSize / (float) progress.totalSize : 0;
                OkGo.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(progress);
                    }
                });
            }
        }
        return file;
    }
}
