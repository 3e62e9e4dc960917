package com.iflytek.msc.business.interfaces;

import android.os.Bundle;

/**
 * Stand-in for the iFlytek MSC business layer's recognizer listener (the SDK is not served by any
 * registry). The bundles carry the session's "token".
 */
public interface IMscListener {

    void onError(int errCode, Bundle bundle);

    void onResult(byte[] results, Bundle bundle, boolean isLast);

    void onSessionBegin(char[] sessionID);

    void onInitFinish(boolean ret, String thread);

    void onSessionId(String sessionId);
}
