/*
 * Stand-in for OkServer (com.lzy.okserver), the download manager over OkGo that no registry
 * serves: a download task writes a request's body into folder/fileName on a worker thread and
 * tells its listeners on the main thread (start, progress, error, finish). Tasks are kept by tag
 * in memory. Written from the app's calls.
 */
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class DownloadListener {

    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);
}
