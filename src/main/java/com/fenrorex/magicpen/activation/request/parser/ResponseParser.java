/*
 * Turns server JSON strings into the beans used by the request classes, in two layers: parseResult
 * reads the outer code, msg and body envelope, and parseActivation reads that body string into
 * IsActivation, calling parseCodeList for its tclist array. Each method catches JSONException
 * itself and returns whatever it has filled in so far instead of throwing, so callers receive
 * partly filled objects on malformed input.
 */
package com.fenrorex.magicpen.activation.request.parser;

import com.fenrorex.magicpen.activation.http.bean.ActivationCodeInfo;
import com.fenrorex.magicpen.activation.http.bean.HttpResult;
import com.fenrorex.magicpen.activation.http.bean.IsActivation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Fields are read in the order code, msg, body; if one is missing or of the wrong type, the
     * later ones stay unset. Body is read with getString, so it stays a JSON string that
     * parseActivation parses a second time.
     */
    public static HttpResult parseResult(String body) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jsonObject = new JSONObject(body);
            httpResult.setCode(jsonObject.getInt("code"));
            httpResult.setMsg(jsonObject.getString("msg"));
            httpResult.setBody(jsonObject.getString("body"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public static IsActivation parseActivation(String body) {
        IsActivation isActivation = new IsActivation();
        try {
            JSONObject jsonObject = new JSONObject(body);
            isActivation.setState(jsonObject.getInt("state"));
            isActivation.setCode(jsonObject.getString("code"));
            List<ActivationCodeInfo> infoList = new ArrayList<>();
            // getString throws when tclist is absent, and the catch then leaves tclist unset on
            // the result.
            if (jsonObject.getString("tclist") != null) {
                infoList = (List<ActivationCodeInfo>) (List) parseCodeList(jsonObject.getString("tclist"));
            }
            isActivation.setTclist((List) infoList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isActivation;
    }

    public static List<ActivationCodeInfo> parseCodeList(String body) {
        // An empty string yields null rather than an empty list, so IsActivation's tclist can end
        // up null.
        if (body.equals("")) {
            return null;
        }
        List<ActivationCodeInfo> infoList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(body);
            for (int i = 0; i < jsonArray.length(); i++) {
                ActivationCodeInfo info = new ActivationCodeInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                info.setStartTime(jsonObject.getString("startTime"));
                info.setEndTime(jsonObject.getString("endTime"));
                info.setEffectivedays(jsonObject.getInt("effectivedays"));
                info.setCode(jsonObject.getString("code"));
                // opt gives null when tmLength is absent, which maps to -1. A present value is
                // cast to Integer, so a non-integer value such as 12.5 throws ClassCastException,
                // which the JSONException handler does not catch.
                if (jsonObject.opt("tmLength") != null) {
                    info.setTmLength((Integer) jsonObject.get("tmLength"));
                } else {
                    info.setTmLength(-1);
                }
                ((List) infoList).add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (List<ActivationCodeInfo>) (List) infoList;
    }
}
