/*
 * Gives empty bodies for the start, retry, progress and finish callbacks of DownloadCallback.
 * Subclasses must implement only onSuccess, onError and onCancel and can override the rest as
 * needed.
 */
package com.fenrorex.model.common.net.callback.adapter;

import com.fenrorex.model.common.net.callback.api.DownloadCallback;

import java.io.File;

/**
 * 下载回调适配器
 */
public abstract class DownloadCallbackAdapter implements DownloadCallback {


    @Override
    public void onStart() {
    }

    @Override
    public void onRetry(String url) {

    }

    @Override
    public void onProgress(long currentSize, long targetSize, float present, long speed) {

    }

    @Override
    public void onFinish(File file) {

    }

}
