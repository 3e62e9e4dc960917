/*
 * Stand-in for OkGo (com.lzy.okgo), an OkHttp wrapper no registry serves: requests built with
 * OkGo.get/post run on OkHttp, synchronously (execute()) or with callbacks delivered on the main
 * thread (start, success or error, finish). Written from the app's calls. No response cache is
 * kept: the app asks for NO_CACHE only, and every mode goes to the network.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/** A request being built: URL, tag, cache mode and string parameters; R is the concrete type for chaining. */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected CacheMode cacheMode;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
        this.cacheMode = OkGo.getInstance().getCacheMode();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    protected abstract okhttp3.Request generateRequest();

    private Call newCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    /** Runs the request on this thread, trying again up to the retry count on I/O errors. */
    public okhttp3.Response execute() throws IOException {
        IOException last = null;
        for (int i = 0; i <= OkGo.getInstance().getRetryCount(); i++) {
            try {
                return newCall().execute();
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    /** Runs the request on a worker thread; the callbacks come on the main thread. */
    public void execute(final AbsCallback<T> callback) {
        final android.os.Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Response<T> result;
                        okhttp3.Response raw = null;
                        try {
                            raw = execute();
                            if (!raw.isSuccessful()) {
                                result = Response.error(new IOException("HTTP " + raw.code() + " " + raw.message()), raw);
                            } else {
                                result = Response.success(callback.convertResponse(raw), raw);
                            }
                        } catch (Throwable e) {
                            result = Response.error(e, raw);
                        } finally {
                            if (raw != null) {
                                raw.close();
                            }
                        }
                        final Response<T> response = result;
                        delivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response.getException() == null) {
                                    callback.onSuccess(response);
                                } else {
                                    callback.onError(response);
                                }
                                callback.onFinish();
                            }
                        });
                    }
                }, "okgo-request").start();
            }
        });
    }
}
