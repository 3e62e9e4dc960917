/*
 * Turns a language choice into the activity result: the id goes into "CheckedLangId" with
 * RESULT_OK, and the activity finishes.
 */
package com.fenrorex.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenrorex.universal.mvp.BasePresenter;

public class LanguageChoicePresenterImpl extends BasePresenter<LanguageChoiceModel, LanguageChoiceView> implements LanguageChoicePresenter {

    private Context context;

    /**
     * c must be an Activity, because selectLanguage casts it to set the result and finish.
     */
    public LanguageChoicePresenterImpl(Context c, LanguageChoiceView view, LanguageChoiceModelImpl model) {

        super(model, view);
        this.context = c;
        mModel.registerCallback(new LanguageChoiceModelImpl.ModelCallback() {
        });
    }

    public void selectLanguage(int mLanguageId) {
        Intent mIntent = new Intent();
        mIntent.putExtra("CheckedLangId", mLanguageId);
        ((Activity) context).setResult(Activity.RESULT_OK, mIntent);
        ((Activity) context).finish();
    }
}
