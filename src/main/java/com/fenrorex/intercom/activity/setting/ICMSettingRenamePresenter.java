/*
 * Drives renaming a channel group. resetGroupName shows loading and passes the request to the
 * model. The callback registered on the model in the constructor then reports the outcome to the
 * view and hides loading.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.intercom.entity.ICMReqSetGName;
import com.fenrorex.universal.mvp.BasePresenter;

import javax.inject.Inject;

/**
 * ICMRename Presenter
 */
public class ICMSettingRenamePresenter extends BasePresenter<ICMSettingRenameContract.IICMSettingRenameModel,
        ICMSettingRenameContract.IICMSettingRenameView> {
    /**
     * Set by the members injector only after the constructor returns, so it is still null inside
     * the constructor.
     */
    @Inject Context mContext;

    @Inject
    public ICMSettingRenamePresenter(ICMSettingRenameContract.IICMSettingRenameModel model,
                                     ICMSettingRenameContract.IICMSettingRenameView view) {
        super(model, view);
        mModel.setCallback(new IRenameCallback() {
            @Override
            public void onSetGroupName(int err, ICMReqSetGName entity) {
                // Only err 0 counts as success; any other code, such as -1 or 5, reports failure.
                // Loading is hidden in both cases.
                if (err == 0) {
                    mView.renameSuccess(true);
                } else {
                    mView.renameSuccess(false);
                }
                mView.hideLoading();
            }

            // Name-change notifications reach this presenter but are ignored.
            @Override
            public void onNotifyGroupNameChange(ICMReqSetGName entity) {

            }
        });
    }

    public void resetGroupName(ICMReqSetGName icmReqSetGName){
        mView.showLoading();
        mModel.setIntercomName(icmReqSetGName);
    }
}
