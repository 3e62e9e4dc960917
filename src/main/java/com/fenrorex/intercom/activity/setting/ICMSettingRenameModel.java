/*
 * Connects the rename screen to the intercom service client. setIntercomName passes the request to
 * setGroupName, and the client's set-name results and name-change notifications are relayed to the
 * registered callback after the base handling runs. When no callback is set, those events get only
 * the base handling.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.intercom.database.ICMLanguageDB;
import com.fenrorex.intercom.entity.ICMReqSetGName;
import com.fenrorex.intercom.service.IntercomServiceClient;

public class ICMSettingRenameModel extends IntercomServiceClient implements ICMSettingRenameContract.IICMSettingRenameModel {

    private ICMLanguageDB mLanguageDB;
    private IRenameCallback mCallback;

    public ICMSettingRenameModel(Context context) {
        super(context);
        mLanguageDB = new ICMLanguageDB(context);
    }

    @Override
    public void setCallback(IRenameCallback iRenameCallback) {
        // Only one callback is kept, and a later call replaces the earlier one.
        mCallback = iRenameCallback;
    }

    @Override
    public void setIntercomName(ICMReqSetGName body) {
        setGroupName(body);
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public void onNotifyGroupNameChange(ICMReqSetGName body) {
        super.onNotifyGroupNameChange(body);
        if (mCallback != null) {
            mCallback.onNotifyGroupNameChange(body);
        }
    }

    @Override
    public void onSetGroupName(int result, ICMReqSetGName body) {
        super.onSetGroupName(result, body);
        if (mCallback != null) {
            mCallback.onSetGroupName(result, body);
        }
    }

}
