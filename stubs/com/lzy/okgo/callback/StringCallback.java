/*
 * Stand-in for OkGo (com.lzy.okgo), an OkHttp wrapper no registry serves: requests built with
 * OkGo.get/post run on OkHttp, synchronously (execute()) or with callbacks delivered on the main
 * thread (start, success or error, finish). Written from the app's calls. No response cache is
 * kept: the app asks for NO_CACHE only, and every mode goes to the network.
 */
package com.lzy.okgo.callback;

/** Gives the body as a string. */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        okhttp3.ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
