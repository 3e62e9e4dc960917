package com.fenrorex.model.common.net.callback.api;

import java.io.File;

/**
 * Http下载回调接口
 */

public interface DownloadCallback {
    /**
     * 请求结果回调
     *
     * @param result 返回的结果
     */
    void onSuccess(String result);

    /**
     * 下载进度回调
     *
     * @param currentSize 当前大小
     * @param targetSize  目标大小
     * @param present     当前百分比
     * @param speed       网速
     */
    void onProgress(long currentSize, long targetSize, float present, long speed);

    /**
     * 下载完成回调
     *
     * @param file 文件
     */
    void onFinish(File file);

    /**
     * 错误回调
     *
     * @param errMsg 错误提示
     */
    void onError(String errMsg);

    /**
     * 开始下载
     */
    void onStart();

    /**
     * 正在重试
     *
     * @param url 地址
     */
    void onRetry(String url);

    /**
     * 取消
     *
     * @param errMsg 错误信息
     */
    void onCancel(String errMsg);
}
