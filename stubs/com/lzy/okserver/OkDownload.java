/*
 * Stand-in for OkServer (com.lzy.okserver), the download manager over OkGo that no registry
 * serves: a download task writes a request's body into folder/fileName on a worker thread and
 * tells its listeners on the main thread (start, progress, error, finish). Tasks are kept by tag
 * in memory. Written from the app's calls.
 */
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OkDownload {

    private static final Map<String, DownloadTask> TASKS = new ConcurrentHashMap<>();

    public static DownloadTask request(String tag, Request<java.io.File, ? extends Request> request) {
        DownloadTask task = TASKS.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request);
        }
        return task;
    }

    public static void save(DownloadTask task) {
        TASKS.put(task.progress.tag, task);
    }

    public static DownloadTask getTask(String tag) {
        return TASKS.get(tag);
    }
}
