/*
 * Builds the HTTP request strategy for the common model layer; each call returns a new OkGo-backed
 * strategy, and building it reconfigures the shared OkGo instance with the given application.
 */
package com.fenrorex.model.common.http.factory;

import android.app.Application;

import com.fenrorex.model.common.http.httpstrategy.api.IHttpRequestStrategy;
import com.fenrorex.model.common.http.okgo.OkGoHttpStrategy;

public class HttpStrategyFactory {

    public static IHttpRequestStrategy createHttpStrategy(Application mContext, int type) {
        IHttpRequestStrategy mHttpRequestStrategy;
        mHttpRequestStrategy = new OkGoHttpStrategy(mContext);
        return mHttpRequestStrategy;
    }
}
