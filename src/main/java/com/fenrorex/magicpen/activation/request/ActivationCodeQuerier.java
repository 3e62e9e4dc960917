/*
 * Submits an activation code together with the device ID and reports the server's answer as an
 * IsActivation through QueryCallback. It follows the same outcome rule as the activation check:
 * code 8000 parses the body and calls onSuccess, any other server code calls onFailure with that
 * code and message, and network errors or cancellations call onFailure with -1.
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

public class ActivationCodeQuerier {

    /**
     * activationCode is put into the code field without any check here, so validating an empty or
     * null code is left to the caller or the server.
     */
    public void queryActivationCode(Context mContext, String activationCode, final QueryCallback callBack) {
        HashMap<String, Object> entity = new HashMap<>();
        entity.put("imei", DeviceIdHelper.INSTANCE.getDeviceId(mContext));
        entity.put("code", activationCode);

        Logger.info("query activation code url:" + ActivationUrls.QUERY_ACTIVATION_CODE_URL + "+" + RequestParamsFactory.Builder.buildParams(mContext, entity).toString());
        // The request goes to QUERY_ACTIVATION_CODE_URL resolved through ServerSettings.url, while
        // the log line above prints the unresolved constant.
        HttpRequestClient.getInstance().httpPost(mContext, ServerSettings.url(ActivationUrls.QUERY_ACTIVATION_CODE_URL), RequestParamsFactory.Builder.buildParams(mContext, entity), new DownloadCallbackAdapter() {
            @Override
            public void onSuccess(String s) {
                Logger.info("query activation code success:" + s);
                HttpResult result = ResponseParser.parseResult(s);
                // Only 8000 counts as success; the answer is parsed into the same IsActivation
                // shape as the activation check, so callers branch on its state.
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
                // -1 stands for no server answer, keeping these cases apart from real server
                // codes.
                callBack.onFailure(-1, s);
            }

            @Override
            public void onCancel(String s) {
                callBack.onFailure(-1, s);
            }
        });
    }

    public interface QueryCallback {
        void onSuccess(IsActivation isActivation);

        void onFailure(int errorCode, String msg);
    }
}
