/*
 * Constructing the model calls RecognizerModel.Companion.createProperty with the given context;
 * its other methods do nothing.
 */
package com.fenrorex.common.activity;

import android.content.Context;

import com.fenrorex.model.ai.recognizer.RecognizerModel;

public class LanguageChoiceModelImpl implements LanguageChoiceModel {

    public LanguageChoiceModelImpl(Context c) {
        RecognizerModel.Companion.createProperty(c);
    }


    @Override
    public void onDestroy() {
    }

    @Override
    public void registerCallback(ModelCallback callback) {
    }


    public interface ModelCallback {
    }
}
