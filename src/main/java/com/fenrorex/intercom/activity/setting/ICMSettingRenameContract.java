package com.fenrorex.intercom.activity.setting;

import com.fenrorex.intercom.entity.ICMReqSetGName;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

public interface ICMSettingRenameContract {

    interface IICMSettingRenameView extends IView {
        void renameSuccess(boolean flag);
    }

    interface IICMSettingRenameModel extends IModel {
        void setCallback(IRenameCallback callback);

        void setIntercomName(ICMReqSetGName body);
    }
}
