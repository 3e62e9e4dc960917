/*
 * View contract for the language chooser; adds nothing to IView.
 */
package com.fenrorex.common.activity;

import com.fenrorex.universal.mvp.IView;

public interface LanguageChoiceView extends IView {
}
