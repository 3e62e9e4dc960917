/*
 * Stand-in for OkGo (com.lzy.okgo), an OkHttp wrapper no registry serves: requests built with
 * OkGo.get/post run on OkHttp, synchronously (execute()) or with callbacks delivered on the main
 * thread (start, success or error, finish). Written from the app's calls. No response cache is
 * kept: the app asks for NO_CACHE only, and every mode goes to the network.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** Callbacks of an asynchronous request; convertResponse turns the HTTP body into T off the main thread. */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
