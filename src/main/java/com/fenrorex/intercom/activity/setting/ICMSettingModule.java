/*
 * Holds the context and view passed in by the activity and hands them to the generated factories;
 * provideModel builds a new ICMSettingModel on every call.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

public class ICMSettingModule {

    private Context context;
    private ICMSettingContract.IICMSettingView view;

    public ICMSettingModule(Context context, ICMSettingContract.IICMSettingView view) {
        this.view = view;
        this.context = context;
    }

    ICMSettingContract.IICMSettingView provideView() {
        return view;
    }

    ICMSettingContract.IICMSettingModel provideModel() {
        return new ICMSettingModel(context);
    }
}
