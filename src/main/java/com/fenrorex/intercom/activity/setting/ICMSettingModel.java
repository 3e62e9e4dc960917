/*
 * 为设置界面保存单个频道的状态：继承对讲服务客户端来发送退出和配置请求，把客户端回调转给已注册的 ICallback，并把选过的语言记入本地数据库。必须先调用 setChannel；没有频道时
 * setter 不做任何事，getter 返回 0。配置请求由频道当前的值构建，因此修改一个字段时，其余字段会原样一并发送。
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.intercom.database.ICMLanguageDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMLanguageHistory;
import com.fenrorex.intercom.entity.ICMReqExit;
import com.fenrorex.intercom.entity.ICMReqSetChannelCfg;
import com.fenrorex.intercom.service.IntercomServiceClient;

import java.util.ArrayList;
import java.util.List;

public class ICMSettingModel extends IntercomServiceClient implements ICMSettingContract.IICMSettingModel {
    private ICMChannel mChannel;
    private ICallback mCallback;
    private ICMLanguageDB mLanguageDB;

    public ICMSettingModel(Context context) {
        super(context);
        mLanguageDB = new ICMLanguageDB(context);
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public void setChannel(ICMChannel channel) {
        mChannel = channel;
    }

    /**
     * 主动离开对讲
     */
    public void exitChannel() {
        if (mChannel != null) {
            ICMReqExit body = new ICMReqExit();
            body.setDeviceId(mChannel.getDeviceId());
            body.setGid(mChannel.getGid());
            // Only a nonzero return code is reported to the callback from here; a zero return
            // leaves reporting to onExitChannel.
            int ret = exitChannel(body);
            if (ret != 0 && mCallback != null){
                mCallback.onExitChannel(ret, mChannel);
            }
        }
    }

    @Override
    public void onExitChannel(int retCode, ICMChannel channel) {
        // The base client runs its own handling first, then the screen's callback is notified.
        super.onExitChannel(retCode, channel);
        if (mCallback != null){
            mCallback.onExitChannel(retCode, channel);
        }
    }

    @Override
    public void onSetChannelCfg(int retCode, ICMChannel channel) {
        super.onSetChannelCfg(retCode, channel);
        // Only mute and language are copied from the reply into the held channel, so its other
        // fields are kept; mChannel must already be set when a non-null reply arrives.
        if (channel != null){
            mChannel.setMute(channel.getMute());
            mChannel.setLanguageId(channel.getLanguageId());
        }
        if (mCallback != null) {
            // The callback receives the held channel, not the reply object, so it sees the merged
            // state.
            mCallback.onConfigChange(retCode, mChannel);
        }
    }

    @Override
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    /**
     * 修改禁音标志
     *
     * @param mute
     *         是否禁音
     */
    @Override
    public void setMute(int mute) {
        if (mChannel != null) {
            ICMReqSetChannelCfg body = getConfig();
            body.setMute(mute);
            // mChannel is not changed here, so getMute keeps returning the old value until
            // onSetChannelCfg copies in the reply.
            setChannelCfg(body);
        }
    }

    @Override
    public int getMute() {
        return mChannel != null ? mChannel.getMute() : 0;
    }

    /**
     * 设置对话目标语言
     *
     * @param langId
     *         语言Id
     */
    @Override
    public void setLanguage(int langId) {
        if (mChannel != null) {
            ICMReqSetChannelCfg body = getConfig();
            body.setLanguageId(langId);
            setChannelCfg(body);
            // The history entry is written as soon as the request is sent, whatever the request's
            // outcome.
            ICMLanguageHistory history = new ICMLanguageHistory();
            history.setLangId(langId);
            history.setModifyTime(System.currentTimeMillis());
            mLanguageDB.insert(history);
        }
    }

    @Override
    public int getLanguage() {
        return mChannel != null ? mChannel.getLanguageId() : 0;
    }

    /**
     * 获取历史语言选择记录
     */
    @Override
    public ArrayList<Integer> getLanguageHistory() {
        // Stays null when the database returns nothing, so callers must handle null; ids keep the
        // order the query returns.
        ArrayList<Integer> langs = null;
        List<ICMLanguageHistory> histories = mLanguageDB.query();
        if (histories != null && histories.size() > 0) {
            langs = new ArrayList<>();
            for (ICMLanguageHistory temp : histories) {
                langs.add(temp.getLangId());
            }
        }
        return langs;
    }

    /**
     * 获取配置数据(避免其它配置参数被覆盖)
     */
    private ICMReqSetChannelCfg getConfig() {
        // Callers check mChannel first, because this method reads it without a null check.
        ICMReqSetChannelCfg body = new ICMReqSetChannelCfg();
        body.setMute(mChannel.getMute());
        body.setGid(mChannel.getGid());
        body.setLanguageId(mChannel.getLanguageId());
        body.setDeviceId(mChannel.getDeviceId());
        return body;
    }
}
