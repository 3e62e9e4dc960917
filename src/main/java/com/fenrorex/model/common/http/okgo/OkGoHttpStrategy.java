/*
 * Implements the HTTP request strategy on top of the OkGo library. Construction configures the
 * process-wide OkGo singleton with 60-second timeouts, no caching and one retry. Every request
 * method then tags its request with the caller's Context. The synchronous get and post block, and
 * return the body text or null on any failure. Asynchronous requests pass OkGo's string callbacks
 * through wrapCallback into the caller's DownloadCallback, which turns an empty body into onCancel
 * and signals completion through onRetry. Downloads use either a plain FileCallback or an
 * OkDownload task that is saved and registered before it starts, with both reporting to the same
 * callback interface.
 */
package com.fenrorex.model.common.http.okgo;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fenrorex.model.common.R;
import com.fenrorex.model.common.net.callback.api.DownloadCallback;
import com.fenrorex.model.common.http.httpstrategy.api.IHttpRequestStrategy;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGoHttpStrategy implements IHttpRequestStrategy {

    /**
     * OkGo.getInstance is a singleton, so every construction overwrites the global client and
     * cache settings, and the last strategy built decides them for all requests.
     */
    public OkGoHttpStrategy(Application context) {
        initOkGo(context);
    }

    private void initOkGo(Application context) {
        //必须调用初始化
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 60000 ms gives 60 seconds each for read, write and connect; the client is built from
        // these only after all three are set.
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);

        OkGo mOkGo = OkGo.getInstance();
        mOkGo.init(context);
        mOkGo.setOkHttpClient(builder.build());
        mOkGo.setCacheMode(CacheMode.NO_CACHE);//全局统一缓存模式,默认不使用缓存
        mOkGo.setCacheTime(-1);//全局统一缓存时间,默认永不过期
        mOkGo.setRetryCount(1);//全局统一超时重连次数
    }

    /**
     * Blocks the calling thread until the response arrives, so it cannot run on Android's main
     * thread. It returns the full body text, an empty string for an empty body, or null if sending
     * or reading throws.
     */
    @Override
    public String httpGet(Context context, String url) {
        String body = "";
        try {
            okhttp3.Response bodyRespond = OkGo.get(url).tag(context).execute();
            // string() reads the whole body into memory and consumes it, so the body can be read
            // only once.
            body = bodyRespond.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            // null separates a failed request from a successful one with an empty body, which
            // yields "".
            body = null;
        }

        return body;
    }

    /**
     * Same contract as the synchronous httpGet, but sends a POST with no body parameters.
     */
    @Override
    public String httpPost(Context context, String url) {
        String body = "";
        try {
            okhttp3.Response bodyRespond = OkGo.post(url).tag(context).execute();
            body = bodyRespond.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }

        return body;
    }

    @Override
    public void httpPost(Context context, String url, DownloadCallback callback) {
        // wrapCallback throws before anything is sent if callback is null, so a missing callback
        // never starts a request.
        AbsCallback stringCallBack = wrapCallback(context, callback);
        OkGo.post(url)
                .tag(context)
                .execute(stringCallBack);
    }

    @Override
    public void httpGet(Context context, String url, DownloadCallback callback) {
        AbsCallback stringCallBack = wrapCallback(context, callback);
        OkGo.get(url)
                .tag(context)
                .execute(stringCallBack);
    }


    /**
     * The map is serialised to a JSON body with Gson. cMode goes through toCacheMode, so for
     * example 3 reads the cache when the request fails.
     */
    @Override
    public void httpPost(Context context, String url, Map<String, Object> data, int cMode, DownloadCallback callback) {
        AbsCallback stringCallBack = wrapCallback(context, callback);
        OkGo.post(url).tag(context).upJson(new Gson().toJson(data)).cacheMode(toCacheMode(cMode)).execute(stringCallBack);
    }

    @Override
    public void httpPost(Context context, String url, int cacheMode, DownloadCallback callback) {
        AbsCallback stringCallBack = wrapCallback(context, callback);
        OkGo.post(url)
                .tag(context)
                .cacheMode(toCacheMode(cacheMode))
                .execute(stringCallBack);
    }

    @Override
    public void httpPost(Context context, String url, Map<String, Object> data, DownloadCallback callback) {
        AbsCallback stringCallBack = wrapCallback(context, callback);
        OkGo.post(url)
                .tag(context)
                .upJson(new Gson().toJson(data))
                .execute(stringCallBack);
    }

    /**
     * Sends a form request. Each data value is sent as String.valueOf(value), so a null value
     * arrives as the text "null". files maps a form field name to a local path, and must not be
     * null because its keys are read without a check.
     */
    @Override
    public void httpFormUpload(Context context, String url, Map<String, Object> jsonData, Map<String, String> files, DownloadCallback callBack) {
        AbsCallback stringCallBack = wrapCallback(context, callBack);
        PostRequest request = OkGo.post(url).tag(context);
        if (null != jsonData && jsonData.size() != 0) {
            Set<Map.Entry<String, Object>> entries = jsonData.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                Object value = entry.getValue();
                String s = String.valueOf(value);
                // The empty flag array passes no replace option, so OkGo's default handling of
                // repeated keys applies.
                request.params(entry.getKey(), s, new boolean[0]);
            }
        }
        Set<String> strings = files.keySet();
        for (Iterator<String> iterator = strings.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            // Paths that do not exist are skipped quietly; the request still goes out with the
            // other fields and files.
            if (new File(files.get(key)).exists()) {
                request.params(key, new File(files.get(key)));
            }
        }
        request.execute(stringCallBack);
    }

    @Override
    public void httpDownloadGet(Context context, String url, DownloadCallback callBack) {
        OkGo.<File>get(url)
                .tag(context)
                .execute(new FileCallback() {
                    @Override
                    public void onSuccess(Response<File> response) {
                        if (null != callBack) {
                            callBack.onFinish(response.body());
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        if (null != callBack) {
                            callBack.onError(response.message());
                        }
                    }
                });
    }

    @Override
    public void httpDownLoadGet(Context context, String url, Map<String, Object> params, String folderName, String fileName, String groupName, Serializable tag, DownloadCallback callBack) {
        GetRequest<File> request = OkGo.<File>get(url).tag(context);
        // The url is passed as the OkDownload task key, so requests for the same url share one
        // task.
        DownloadTask task = OkDownload.request(url, request);
        task.folder(folderName);
        task.fileName(fileName);
        // groupName and the caller's tag are stored on the task as extra1 and extra2. save() then
        // writes the task, with its folder and file name, before the listener is registered and
        // the download starts.
        task.extra1((Serializable) groupName);
        task.extra2(tag);
        task.save();
        DownloadTask download = task.register(new DownloadListener(context) {
            @Override
            public void onStart(Progress progress) {
                if (null != callBack)
                    callBack.onStart();
            }

            @Override
            public void onProgress(Progress progress) {
                if (null != callBack) {
                    callBack.onProgress(progress.currentSize, progress.totalSize, progress.fraction, progress.speed);
                }
            }

            @Override
            public void onError(Progress progress) {
                if (null != callBack) {
                    // progress.exception is turned into text, so the caller gets the exception's
                    // class and message rather than an HTTP message.
                    callBack.onError(progress.exception.toString());
                }
            }

            @Override
            public void onFinish(File file, Progress progress) {
                if (null != callBack) {
                    callBack.onFinish(file);
                    // onRetry is fired after onFinish with the saved file's absolute path. The
                    // string requests use the same hook with "" as their completion signal.
                    callBack.onRetry(file.getAbsolutePath());
                }
            }
        });
        download.start();
    }

    /**
     * 转化好使用okgo请求
     */
    private AbsCallback wrapCallback(final Context context, final DownloadCallback callback) {
        // Failing fast here means every asynchronous request method needs a callback. Because
        // callback is final and checked, the later null checks always pass.
        if (null == callback) {
            throw new RuntimeException("the CallBack is null at OkGoHttpStrategy,please set it before http request");
        }
        AbsCallback<String> stringCallBack = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // A null or "" body is not treated as success. It goes to onCancel with the
                // localized response_empty text from the context's resources, and onSuccess only
                // ever receives non-empty JSON text.
                if (TextUtils.isEmpty(json)) {
                    if (null != callback) {
                        callback.onCancel(context.getResources().getString(R.string.response_empty));
                    }
                } else {
                    if (null != callback) {
                        callback.onSuccess(json);
                    }
                }
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Calls the base class first so OkGo's own start handling runs before the caller
                // is notified.
                super.onStart(request);
                callback.onStart();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onError(response.message());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // OkGo calls onFinish after either success or error, so onRetry("") marks the end
                // of every string request, whatever its outcome.
                callback.onRetry("");
            }
        };
        return stringCallBack;
    }

    /**
     * Maps the caller's integer codes to OkGo cache modes: 1 DEFAULT, 2 NO_CACHE, 3
     * REQUEST_FAILED_READ_CACHE, 4 IF_NONE_CACHE_REQUEST and 5 FIRST_CACHE_THEN_REQUEST. Any other
     * value, such as 0 or 6, returns null.
     */
    private CacheMode toCacheMode(int cMode) {
        CacheMode tempCacheMode = null;
        switch (cMode) {
            case 1:
                tempCacheMode = CacheMode.DEFAULT;
                break;
            case 2:
                tempCacheMode = CacheMode.NO_CACHE;
                break;
            case 3:
                tempCacheMode = CacheMode.REQUEST_FAILED_READ_CACHE;
                break;
            case 4:
                tempCacheMode = CacheMode.IF_NONE_CACHE_REQUEST;
                break;
            case 5:
                tempCacheMode = CacheMode.FIRST_CACHE_THEN_REQUEST;
                break;
            default:
                break;
        }
        return tempCacheMode;
    }
}
