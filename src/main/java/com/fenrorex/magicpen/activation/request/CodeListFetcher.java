/*
 * Requests one page of activation codes for the device and returns the server's answer as an
 * IsActivation whose tclist holds that page's code entries. It posts to the same endpoint as
 * ActivationChecker, adding the code and paging fields to the device ID. The outcome rule is also
 * the same: 8000 leads to onSuccess, other server codes to onFailure with the server's code and
 * message, and transport errors or cancellations to onFailure with -1.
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

public class CodeListFetcher {

    public interface CodeListCallback {
        void onSuccess(IsActivation isActivation);

        void onFailure(int errorCode, String msg);
    }

    /**
     * curPage and pageSize are sent unchanged as numbers; whether pages start at 0 or 1 and how
     * large a page may be are not checked here.
     */
    public void fetchCodeList(Context mContext, String activationCode, int curPage, int pageSize, final CodeListCallback callBack) {
        HashMap<String, Object> entity = new HashMap<>();
        entity.put("imei", DeviceIdHelper.INSTANCE.getDeviceId(mContext));
        entity.put("code", activationCode);
        entity.put("curPage", curPage);
        entity.put("pageSize", pageSize);

        Logger.info("get code list url:" + ActivationUrls.QUERY_IMEI_URL + "+" + RequestParamsFactory.Builder.buildParams(mContext, entity).toString());
        // QUERY_IMEI_URL is also used by the activation check, so this request differs from that
        // one only by the code, curPage and pageSize fields.
        HttpRequestClient.getInstance().httpPost(mContext, ServerSettings.url(ActivationUrls.QUERY_IMEI_URL), RequestParamsFactory.Builder.buildParams(mContext, entity), new DownloadCallbackAdapter() {
            @Override
            public void onSuccess(String s) {
                Logger.info("get code list success:" + s);
                HttpResult result = ResponseParser.parseResult(s);
                if (result.getCode() == 8000) {
                    Logger.info("get code list body:" + result.getCode());
                    // The page entries arrive inside tclist, which ResponseParser can leave null,
                    // for example when the server sends an empty string for it.
                    IsActivation isActivation = ResponseParser.parseActivation(result.getBody());
                    callBack.onSuccess(isActivation);
                } else {
                    Logger.error("get code list onFail:" + result.getMsg());
                    callBack.onFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onError(String s) {
                callBack.onFailure(-1, s);
            }

            @Override
            public void onCancel(String s) {
                callBack.onFailure(-1, s);
            }
        });
    }
}
