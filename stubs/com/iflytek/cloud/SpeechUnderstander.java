package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for the iFlytek MSC SDK's semantic understander (no registry serves the SDK): it
 * listens like the recognizer, and the cloud's "understand" service answers with the meaning of
 * what was said.
 */
public class SpeechUnderstander {

    private final SpeechRecognizer recognizer = new SpeechRecognizer();

    public static SpeechUnderstander createUnderstander(Context context, InitListener listener) {
        SpeechUnderstander understander = new SpeechUnderstander();
        if (listener != null) {
            listener.onInit(SpeechUtility.getUtility() == null ? SpeechError.ERROR_NO_APPID : 0);
        }
        return understander;
    }

    public boolean setParameter(String key, String value) {
        return recognizer.setParameter(key, value);
    }

    public int startUnderstanding(final SpeechUnderstanderListener listener) {
        return recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
                listener.onVolumeChanged(volume, data);
            }

            @Override
            public void onBeginOfSpeech() {
                listener.onBeginOfSpeech();
            }

            @Override
            public void onEndOfSpeech() {
                listener.onEndOfSpeech();
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                try {
                    byte[] reply = Cloud.post("understand", new java.util.LinkedHashMap<>(),
                            result.getResultString().getBytes("UTF-8"));
                    listener.onResult(new UnderstanderResult(new String(reply, "UTF-8")));
                } catch (SpeechError e) {
                    listener.onError(e);
                } catch (IOException e) {
                    listener.onError(new SpeechError(SpeechError.ERROR_NETWORK, e.getMessage()));
                }
            }

            @Override
            public void onError(SpeechError error) {
                listener.onError(error);
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                listener.onEvent(eventType, arg1, arg2, obj);
            }
        });
    }

    public void stopUnderstanding() {
        recognizer.stopListening();
    }
}
