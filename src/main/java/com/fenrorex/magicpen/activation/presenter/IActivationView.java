/*
 * View callbacks that ActivationPresenter drives to show status codes, results, date ranges and
 * error text.
 */
package com.fenrorex.magicpen.activation.presenter;

import com.fenrorex.universal.mvp.IView;

import java.util.List;

public interface IActivationView extends IView {
    void showActivationResult(int status, String message);

    void showDates(List<String> dates);

    void showErrorState(boolean isError, String result);

    void showActivationStatus(int statusCode);

    void showActivated();
}
