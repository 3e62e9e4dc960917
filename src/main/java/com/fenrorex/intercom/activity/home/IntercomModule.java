/*
 * Holds the application context and the view for the activity's component. provideView always
 * returns the same view, while provideModel creates a new IntercomModel on each call.
 */
package com.fenrorex.intercom.activity.home;

import android.content.Context;

public class IntercomModule {
    private IntercomContract.IIntercomView view;
    private IntercomContract.IIntercomModel model;
    private Context context;

    public IntercomModule(Context context, IntercomContract.IIntercomView view) {
        this.view = view;
        this.context = context;
    }

    IntercomContract.IIntercomView provideView() {
        return view;
    }

    IntercomContract.IIntercomModel provideModel() {
        return new IntercomModel(context);
    }
}
