package com.fenrorex.intercom.model;

/**
 * Both methods carry the session id of the request being answered.
 */
public interface ISpeechCallback {

    void onError(int error, int session);

    void onSTTResult(int session, String text, String langCode);

}
