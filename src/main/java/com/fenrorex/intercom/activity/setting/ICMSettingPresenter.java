/*
 * Drives the intercom channel settings screen. It reads the channel from the launching Intent,
 * decides whether renaming is offered, shows the current language and mute state, and starts the
 * language, invite and rename screens. Exit and mute changes are asynchronous: each shows loading,
 * arms a timeout keyed by an operation code, and asks the model to act. The model's callback then
 * updates mChannel and the view, cancels that timeout and hides loading. Results from child
 * screens come back through onActivityResult, matched by the request codes used when launching
 * them.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.fenrorex.common.activity.LanguageChoiceActivty;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.create.CreateIntercomActivity;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.BasePresenter;
import com.fenrorex.universal.thread.TimeoutScheduler;

import java.util.ArrayList;

import javax.inject.Inject;

public class ICMSettingPresenter extends BasePresenter<ICMSettingContract.IICMSettingModel,ICMSettingContract.IICMSettingView> implements ICMSettingContract.IICMSettingPresent{

    /**
     * Not private because the members injector assigns it directly after construction, so it is
     * still null while the constructor runs.
     */
    @Inject
    Context mContext;
    /**
     * Key under which the channel is handed to the rename screen, which reads it back with the
     * same constant.
     */
    public final static String EXTRA_ICMCHANNEL = "extra_icmchannel";
    // 103: exit channel operation, 106: config change operation
    private TimeoutScheduler<Integer> timeoutManager = new TimeoutScheduler<>(new TimeoutScheduler.TimeoutCallback<Integer>() {

        @Override
        public void onTimeout(Integer op) {
            switch (op){
                case 103:
                    mView.showMessage(getResources().getString(R.string.prompt_exit_channel_error));
                    mView.hideLoading();
                    break;
                case 106:
                    mView.showMessage(getResources().getString(R.string.prompt_set_config_error));
                    mView.hideLoading();
                    break;
            }

        }
    });
    /**
     * Set from the launching Intent in initContextView and updated in place when a config change
     * succeeds; onConfigChange needs it to be non-null.
     */
    private ICMChannel mChannel;

    @Inject
    public ICMSettingPresenter(ICMSettingContract.IICMSettingModel model, ICMSettingContract.IICMSettingView view) {
        super(model, view);

        mModel.setCallback(new ICallback() {
            @Override
            public void onExitChannel(int result, ICMChannel channel) {
                if (result == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("FinishActivity",true);
                    mView.setResult(intent,true);
                } else {
                    mView.showMessage(mContext.getString(R.string.prompt_exit_channel_error));
                }
                // Cancelled on both success and failure, so the timeout message does not follow a
                // result that was already reported.
                timeoutManager.cancel(103);
                mView.hideLoading();
            }

            @Override
            public void onConfigChange(int result, ICMChannel channel) {

                if (result == 0) {
                    // Only language and mute are copied from the reported channel. mChannel is
                    // then sent back to the caller with the false flag, while a successful exit
                    // sends FinishActivity with true.
                    mChannel.setLanguageId(channel.getLanguageId());
                    mChannel.setMute(channel.getMute());
                    setLangView(channel.getLanguageId());
                    setMuteView(channel.getMute());

                    Intent data = new Intent();
                    data.putExtra("ICMChannel", mChannel);
                    mView.setResult(data,false);
                } else {
                    mView.showMessage(getResources().getString(R.string.prompt_set_config_error));
                }
                timeoutManager.cancel(106);
                mView.hideLoading();
            }
        });
    }

    @Override
    public void initContextView(Intent intent) {
        mChannel = intent.getParcelableExtra("ICMChannel");
        mModel.setChannel(mChannel);
        if (mChannel != null) {
            String deviceId = ICMUtils.getDeviceId(mContext);
            String deviceIdOwner = mChannel.getDeviceIdOwner();
            // Renaming is shown only when the local device id and the channel owner id are both
            // non-empty and equal; a null channel or any empty id hides it.
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceIdOwner)) {
                if (deviceId.equals(deviceIdOwner)) {
                    mView.renameViewVisible(true);
                } else {
                    mView.renameViewVisible(false);
                }
            } else {
                mView.renameViewVisible(false);
            }
        } else {
            mView.renameViewVisible(false);
        }
        // The labels come from the model's values, not from the channel in the Intent.
        setLangView(mModel.getLanguage());
        setMuteView(mModel.getMute());
    }

    @Override
    public void close() {
        mView.killMyself();
    }

    @Override
    public void selectLanguage() {
        Intent intent = new Intent(mContext, LanguageChoiceActivty.class);
        intent.putExtra("CheckedLangId", mModel.getLanguage());
        intent.putIntegerArrayListExtra("HistoryLangId", mModel.getLanguageHistory());

        ArrayList<Integer> langIds = ICMUtils.getLanguageIds(mContext);
        langIds = ICMUtils.getLanguageIdsWithoutWeiyu(langIds);
        intent.putIntegerArrayListExtra("allLangId", langIds);

        // Code 129 is matched in onActivityResult, where the chosen id goes to the model; the
        // language label itself changes only through setLangView.
        mView.launchActivityForResult(intent, 129);
    }

    @Override
    public void inviteJoinChannel() {
        Intent intent = new Intent(mContext, CreateIntercomActivity.class);
        intent.putExtra("IntercomCreateMode", 2);
        intent.putExtra("ICMChannel", mChannel);
        mView.launchActivity(intent);
    }

    @Override
    public void viewLocation() {
        mView.showMessage(getResources().getString(R.string.prompt_func_nosupport));
    }

    @Override
    public void muteSwitch() {
        mView.showLoading();
        timeoutManager.schedule(106, 6000);
        // Toggles the state: 0 becomes 1 and any other value becomes 0, so 1 or 2 both become 0.
        // The mute view changes only once onConfigChange reports success.
        int finalMute = (mModel.getMute() == 0) ? 1 : 0;
        mModel.setMute(finalMute);
    }

    @Override
    public void exitChannel() {
        mView.showLoading();
        timeoutManager.schedule(103, 6000);
        mModel.exitChannel();
    }

    public void changeRoomName() {
        Intent intent = new Intent(mContext, ICMSettingRenameActivity.class);
        if (mChannel != null) {
            intent.putExtra(EXTRA_ICMCHANNEL, mChannel);
        } else {
            // With no channel an empty string is stored under the key, so the rename screen finds
            // no channel there and starts from its default room name.
            intent.putExtra(EXTRA_ICMCHANNEL, "");
        }
        // Request code 7 returns the new name, which onActivityResult forwards to this screen's
        // caller under RenameNewname.
        mView.launchActivityForResult(intent, 7);
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 129:
                // A result without CheckedLangId gives 0.
                int langId = data.getIntExtra("CheckedLangId", 0);
                mModel.setLanguage(langId);
                break;
            case 7:
                String newName = data.getStringExtra(ICMSettingRenameActivity.NEW_NAME);
                Intent intent = new Intent();
                intent.putExtra("RenameNewname", newName);
                mView.setResult(intent,false);
                break;
        }
    }

    private Resources getResources() {
        return mContext.getResources();
    }

    /**
     * If the id maps to no Language, the label is left unchanged.
     */
    private void setLangView(int langId) {
        Language language = ICMUtils.getLanguage(mContext, langId);
        if (language != null) {
            mView.setLanguageView(language.getName());
        }
    }

    /**
     * Only state 1 counts as muted and pairs the mute-on icon with the mute_off string. Every
     * other value, such as 0, gets the mute-off icon and the mute_on string.
     */
    private void setMuteView(int muteState) {
        if (muteState == 1) {
            mView.setMuteView(R.mipmap.icon_icm_mute_on, getResources().getString(R.string.icm_more_mute_off));
        } else {
            mView.setMuteView(R.mipmap.icon_icm_mute_off, getResources().getString(R.string.icm_more_mute_on));
        }
    }
}
