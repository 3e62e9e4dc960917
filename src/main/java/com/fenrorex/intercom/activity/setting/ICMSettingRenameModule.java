/*
 * Supplies the rename screen's view and model: the view is the instance given at construction,
 * while each provideModel call builds a new model on the stored context.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

public class ICMSettingRenameModule {
    private ICMSettingRenameContract.IICMSettingRenameView view;

    private Context context;


    public ICMSettingRenameModule(Context context, ICMSettingRenameContract.IICMSettingRenameView view) {
        this.view = view;
        this.context = context;
    }

    ICMSettingRenameContract.IICMSettingRenameView provideView() {
        return view;
    }

    ICMSettingRenameContract.IICMSettingRenameModel provideModel() {
        return new ICMSettingRenameModel(context);
    }
}
