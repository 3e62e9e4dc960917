/*
 * Holds the view and context needed to build the create/join screen. It returns the given view,
 * and each createModel call builds a new CreateChannelModel.
 */
package com.fenrorex.intercom.activity.create;

import android.content.Context;

/**
 * <pre>
 *     desc   : 创建/加入对讲模块依赖
 * </pre>
 */
public class CreateIntercomModule {
    private ICreateIntercomView view;
    private Context context;

    public CreateIntercomModule(Context context, ICreateIntercomView view) {
        this.view = view;
        this.context = context;
    }

    ICreateIntercomView getView() {
        return view;
    }

    ICreateChannelModel createModel() {
        return new CreateChannelModel(context);
    }
}
