/*
 * Asks the server whether the current device is activated by posting its device ID, and delivers
 * the parsed answer through ActivationCallback. The response string is parsed into an HttpResult;
 * only code 8000 goes on to parse the body into IsActivation and call onSuccess, and every other
 * code calls onFailure with the server's code and message. Transport errors and cancellations call
 * onFailure with -1, which lets callers tell local failures from server rejections.
 */
package com.fenrorex.magicpen.activation.request;

import android.content.Context;

import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.activation.devicehelper.ActivationUrls;
import com.fenrorex.magicpen.activation.devicehelper.DeviceIdHelper;
import com.fenrorex.magicpen.activation.devicehelper.RequestParamsFactory;
import com.fenrorex.magicpen.activation.http.bean.HttpResult;
import com.fenrorex.magicpen.activation.http.bean.IsActivation;
import com.fenrorex.magicpen.activation.request.parser.ResponseParser;
import com.fenrorex.model.common.net.callback.adapter.DownloadCallbackAdapter;
import com.fenrorex.model.common.net.client.HttpRequestClient;
import com.fenrorex.universal.config.ServerSettings;

import java.util.HashMap;

public class ActivationChecker {

    /**
     * Result contract for check: onSuccess carries the parsed activation state, onFailure either a
     * server code or -1, together with a message.
     */
    public interface ActivationCallback {
        void onSuccess(IsActivation isActivation);

        void onFailure(int errorCode, String msg);
    }

    public void check(final Context mContext, final ActivationCallback callBack) {
        HashMap<String, Object> entity = new HashMap<>();
        // The only request field is imei; RequestParamsFactory.Builder.buildParams wraps it into
        // the final parameters, once for the log line and again for the request itself.
        entity.put("imei", DeviceIdHelper.INSTANCE.getDeviceId(mContext));

        Logger.info("check is activation url:" + ActivationUrls.QUERY_IMEI_URL + "+" + RequestParamsFactory.Builder.buildParams(mContext, entity).toString());
        HttpRequestClient.getInstance().httpPost(mContext, ServerSettings.url(ActivationUrls.QUERY_IMEI_URL), RequestParamsFactory.Builder.buildParams(mContext, entity), new DownloadCallbackAdapter() {
            @Override
            public void onSuccess(String s) {
                Logger.info("check is activation success:" + s);
                HttpResult result = ResponseParser.parseResult(s);
                // 8000 is the server's success code
                if (result.getCode() == 8000) {
                    Logger.info("check is activation body:" + result.getCode());
                    IsActivation isActivation = ResponseParser.parseActivation(result.getBody());
                    callBack.onSuccess(isActivation);
                } else {
                    Logger.error("check is activation onFail:" + result.getMsg());
                    callBack.onFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onError(String s) {
                // -1 marks a failure with no server answer; LoadPageActivity relies on it to skip
                // the toast.
                callBack.onFailure(-1, s);
            }

            @Override
            public void onCancel(String s) {
                callBack.onFailure(-1, s);
            }
        });
    }
}
