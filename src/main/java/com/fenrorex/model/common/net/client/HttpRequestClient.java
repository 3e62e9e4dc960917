/*
 * Acts as a single shared delegate: each IHttpRequestStrategy method is forwarded unchanged to the
 * strategy most recently passed to setStrategy. Callers therefore use one client while the
 * underlying transport can be swapped. Each forwarding method first checks the strategy and throws
 * a RuntimeException when none is set, so setStrategy must be called before any request, as
 * AppInitializer does during init. The strategy is a plain field shared by all users of the
 * singleton.
 */
package com.fenrorex.model.common.net.client;

import android.content.Context;

import com.fenrorex.model.common.http.httpstrategy.api.IHttpRequestStrategy;
import com.fenrorex.model.common.net.callback.api.DownloadCallback;

import java.io.Serializable;
import java.util.Map;

/**
 * Http 网络请求客户端
 */
public class HttpRequestClient implements IHttpRequestStrategy {

    //Http 网络请求单例
    private volatile static HttpRequestClient instance;
    //Http 网络请求策略
    private IHttpRequestStrategy strategy;

    /**
     * 获取Http网络请求客户端单例
     *
     * @return 单例
     */
    public static HttpRequestClient getInstance() {
        // This is double-checked locking. The unlocked check skips the lock once the instance
        // exists. The second check inside the lock stops two threads that both saw null from each
        // creating a client. volatile makes the fully constructed object visible to other threads.
        if (instance == null) {
            synchronized (HttpRequestClient.class) {
                if (instance == null) {
                    instance = new HttpRequestClient();
                }
            }
        }
        return instance;
    }

    /**
     * 设置网络请求工作策略
     *
     * @param strategy 策略
     */
    public void setStrategy(IHttpRequestStrategy strategy) {
        // This replaces any earlier strategy. Passing null returns the client to the state where
        // every request throws.
        this.strategy = strategy;
    }

    @Override
    public String httpGet(Context context, String url) {
        // Fails fast with a descriptive message instead of a NullPointerException. The synchronous
        // variants return the strategy's string unchanged.
        if (strategy == null) {
            throw new RuntimeException("the HttpRequestStrategy is null," +
                    "please set it before use the HttpRequestClient");
        }
        return strategy.httpGet(context, url);
    }

    @Override
    public String httpPost(Context context, String url) {
        if (strategy == null) {
            throw new RuntimeException("the HttpRequestStrategy is null," +
                    "please set it before use the HttpRequestClient");
        }
        return strategy.httpPost(context, url);
    }

    /**
     * The callback overloads return nothing, and results arrive only through the DownloadCallback
     * the strategy invokes. The client neither wraps nor checks the callback, so a null one is
     * passed straight on.
     */
    @Override
    public void httpPost(Context context, String url, DownloadCallback downloadCallback) {
        if (strategy == null) {
            throw new RuntimeException("the HttpRequestStrategy is null," +
                    "please set it before use the HttpRequestClient");
        }
        strategy.httpPost(context, url, downloadCallback);
    }

    /**
     * cacheMode is forwarded as given, and only the strategy interprets its value.
     */
    @Override
    public void httpPost(Context context, String url, int cacheMode,
                         DownloadCallback downloadCallback) {
        if (strategy == null) {
            throw new RuntimeException("the HttpRequestStrategy is null," +
                    "please set it before use the HttpRequestClient");
        }
        strategy.httpPost(context, url, cacheMode, downloadCallback);
    }

    /**
     * params is handed over as the same map object, with no copy and no null check.
     */
    @Override
    public void httpPost(Context context, String url, Map<String, Object> params,
                         int cacheMode, DownloadCallback downloadCallback) {
        if (strategy == null) {
            throw new RuntimeException("the HttpRequestStrategy is null," +
                    "please set it before use the HttpRequestClient");
        }
        strategy.httpPost(context, url, params, cacheMode, downloadCallback);
    }

    @Override
    public void httpPost(Context context, String url, Map<String, Object> params, DownloadCallback downloadCallback) {
        if (strategy == null) {
            throw new RuntimeException("the HttpRequestStrategy is null," +
                    "please set it before use the HttpRequestClient");
        }
        strategy.httpPost(context, url, params, downloadCallback);
    }

    /**
     * httpDownLoadGet, with a capital L, and httpDownloadGet below are distinct interface methods.
     * This one forwards all eight arguments in the same order, including target path, target name,
     * group name and the Serializable.
     */
    @Override
    public void httpDownLoadGet(Context context, String url, Map<String, Object> params, String targetPath, String targetName,
                                String groupName, Serializable serializable, DownloadCallback downloadCallback) {
        if (strategy == null) {
            throw new RuntimeException("the HttpRequestStrategy is null," +
                    "please set it before use the HttpRequestClient");
        }
        strategy.httpDownLoadGet(context, url, params, targetPath, targetName, groupName, serializable, downloadCallback);
    }

    /**
     * files maps string keys to string values and, like params, reaches the strategy unchanged.
     */
    @Override
    public void httpFormUpload(Context context, String url, Map<String, Object> params, Map<String, String> files, DownloadCallback downloadCallback) {
        if (strategy == null) {
            throw new RuntimeException("the HttpRequestStrategy is null," +
                    "please set it before use the HttpRequestClient");
        }
        strategy.httpFormUpload(context, url, params, files, downloadCallback);
    }

    @Override
    public void httpDownloadGet(Context context, String url, DownloadCallback downloadCallback) {
        if (strategy == null) {
            throw new RuntimeException("the HttpRequestStrategy is null," +
                    "please set it before use the HttpRequestClient");
        }
        strategy.httpDownloadGet(context, url, downloadCallback);
    }

    /**
     * Unlike httpGet(Context, String), this overload returns nothing and reports its outcome only
     * through the callback.
     */
    @Override
    public void httpGet(Context context, String url, DownloadCallback downloadCallback) {
        if (strategy == null) {
            throw new RuntimeException("the HttpRequestStrategy is null," +
                    "please set it before use the HttpRequestClient");
        }
        strategy.httpGet(context, url, downloadCallback);
    }

}
