/*
 * Stand-in for OkServer (com.lzy.okserver), the download manager over OkGo that no registry
 * serves: a download task writes a request's body into folder/fileName on a worker thread and
 * tells its listeners on the main thread (start, progress, error, finish). Tasks are kept by tag
 * in memory. Written from the app's calls.
 */
package com.lzy.okserver.download;

import android.os.Environment;
import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask {

    public final Progress progress = new Progress();
    private final Request<File, ? extends Request> request;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        this.request = request;
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask extra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    public DownloadTask save() {
        com.lzy.okserver.OkDownload.save(this);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.add(listener);
        return this;
    }

    public void start() {
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listeners) {
                    l.onStart(progress);
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = download(delivery);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            for (DownloadListener l : listeners) {
                                l.onFinish(file, progress);
                            }
                        }
                    });
                } catch (final Exception e) {
                    progress.exception = e;
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            for (DownloadListener l : listeners) {
                                l.onError(progress);
                            }
                        }
                    });
                }
            }
        }, "okserver-download").start();
    }

    private File download(Handler delivery) throws IOException {
        try (okhttp3.Response response = request.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            String name = progress.fileName;
            if (name == null || name.isEmpty()) {
                List<String> segments = response.request().url().pathSegments();
                name = segments.isEmpty() ? "download" : segments.get(segments.size() - 1);
                progress.fileName = name;
            }
            File folder = new File(progress.folder);
            folder.mkdirs();
            File file = new File(folder, name);
            progress.filePath = file.getAbsolutePath();
            progress.totalSize = response.body().contentLength();
            long start = System.currentTimeMillis();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    progress.currentSize += n;
                    progress.speed = progress.currentSize * 1000 / Math.max(1, System.currentTimeMillis() - start);
                    progress.fraction = progress.totalSize > 0 ? progress.currentSize / (float) progress.totalSize : 0;
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            for (DownloadListener l : listeners) {
                                l.onProgress(progress);
                            }
                        }
                    });
                }
            }
            return file;
        }
    }
}
