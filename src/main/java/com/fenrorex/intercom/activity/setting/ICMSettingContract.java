/*
 * 按视图、presenter 和 model 三种角色划分对讲设置界面：视图由 presenter 更新，presenter 的操作由 activity 触发，model
 * 持有频道状态并发出配置请求。
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Intent;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

import java.util.ArrayList;

public interface ICMSettingContract {

    interface IICMSettingView extends IView{
        void setResult(Intent data, boolean finish);
        void renameViewVisible(boolean visible);
        void setLanguageView(String str);
        void setMuteView(int iconResId, String str);
    }

    interface IICMSettingPresent{
        void initContextView(Intent intent);
        void close();
        void selectLanguage();
        void inviteJoinChannel();
        void viewLocation();
        void muteSwitch();
        void exitChannel();
        /**
         * The activity forwards only RESULT_OK results, so the result code is not passed.
         */
        void onActivityResult(int requestCode, Intent data);
    }

    interface IICMSettingModel extends IModel{
        void setChannel(ICMChannel channel);
        void exitChannel();
        void setCallback(ICallback callback);
        /**
         * The implementation returns null, not an empty list, when no history is stored.
         */
        ArrayList<Integer> getLanguageHistory();
        void setMute(int mute);
        /**
         * Mute and language are ints; the implementation returns 0 for both while no channel is
         * set.
         */
        int getMute();
        void setLanguage(int langId);
        int getLanguage();
    }
}
