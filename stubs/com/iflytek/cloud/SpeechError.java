package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC SDK's error: a code and its description. */
public class SpeechError extends Exception {

    /** No app id: the SDK was not set up with {@link SpeechUtility#createUtility}. */
    public static final int ERROR_NO_APPID = 21001;
    /** No audio was written before the end. */
    public static final int ERROR_NO_SPEECH = 10118;
    /** The cloud could not be reached. */
    public static final int ERROR_NETWORK = 20001;
    /** The cloud refused the request. */
    public static final int ERROR_CLOUD = 10114;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
