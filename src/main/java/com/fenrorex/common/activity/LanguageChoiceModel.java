/*
 * Model contract for the language chooser, adding callback registration.
 */
package com.fenrorex.common.activity;

import com.fenrorex.universal.mvp.IModel;

public interface LanguageChoiceModel extends IModel {

    void registerCallback(LanguageChoiceModelImpl.ModelCallback callback);

}
