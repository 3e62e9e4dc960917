/*
 * Presenter contract for the language chooser; adds nothing to IPresenter.
 */
package com.fenrorex.common.activity;

import com.fenrorex.universal.mvp.IPresenter;

public interface LanguageChoicePresenter extends IPresenter {
}
