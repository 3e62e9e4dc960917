package com.fenrorex.model.common.http.httpstrategy.api;

import android.content.Context;

import com.fenrorex.model.common.net.callback.api.DownloadCallback;

import java.io.Serializable;
import java.util.Map;

/**
 * interface of http
 */

public interface IHttpRequestStrategy {


    /**
     * 短链接的Post请求，默认的连接超时
     *
     * @param mContext     : this
     * @param url          请求url
     * @param requestParam : 请求参数
     * @param callback     : 回调
     */
    void httpPost(Context mContext, String url, Map<String, Object> requestParam, DownloadCallback callback);

    /**
     * 短链接的Post请求,默认超时
     */
    void httpPost(Context mContext, String url, DownloadCallback callback);

    /**
     * 短链接的Post请求，指定连接超时
     *
     * @param url          请求url
     * @param connectTime  连接超时时间
     * @param requestParam 请求参数
     */
    void httpPost(Context context, String url, Map<String, Object> requestParam, final int connectTime, DownloadCallback callback);

    /**
     * Same as the Post overload with a connect timeout, but the request is sent without a
     * parameter map.
     */
    void httpPost(Context context, String url, int connectTime, DownloadCallback callback);

    /**
     * Returns the response as a String instead of passing it to a callback, so the result is
     * available when the call returns.
     */
    String httpPost(Context mContext, String url);

    /**
     * 短链接的Get请求、返回值
     *
     * @param url 请求url
     */
    String httpGet(Context mContext, String url);

    /**
     * Callback form of the Get request; the String overload above returns the body directly
     * instead.
     */
    void httpGet(Context context, String url, DownloadCallback callback);

    /**
     * upload client file to server
     */
    void httpFormUpload(Context context, String url, Map<String, Object> pathParams, Map<String, String> formParams, DownloadCallback callback);

    /**
     * http download get
     *
     * @param callback : call back of download
     */
    void httpDownloadGet(Context context, String url, DownloadCallback callback);

    /**
     * 文件下载
     */
    void httpDownLoadGet(Context context, String url, Map<String, Object> requestParam, String fileStorePath, String fileStoreTag, String obj, Serializable s, DownloadCallback callback);
}
