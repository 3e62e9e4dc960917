/*
 * Model side of creating or joining an intercom channel. It builds request entities, passes them
 * to the inherited service client, and relays results to one ICallback. Results come in two ways:
 * a nonzero code returned straight from joinChannel or newChannel is reported at once as an error,
 * and the overridden on* hooks forward later results, with 0 meaning success. Every hook first
 * calls the superclass, so the client's own handling still runs.
 */
package com.fenrorex.intercom.activity.create;

import android.content.Context;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMReqInvite;
import com.fenrorex.intercom.entity.ICMReqJoin;
import com.fenrorex.intercom.service.IntercomServiceClient;
import com.fenrorex.logger.Logger;

/**
 * <pre>
 *     desc   : 创建/加入对讲会话模块的model层
 * </pre>
 */
public class CreateChannelModel extends IntercomServiceClient implements ICreateChannelModel {
    /**
     * Set by setCallback. It may be null, and every forward checks for that, so results arriving
     * without a callback are dropped.
     */
    private ICallback callback;

    public CreateChannelModel(Context context) {
        super(context);
        // The device id for each request is read from this context.
        mContext = context;
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public void setCallback(ICallback callback){
        this.callback = callback;
    }

    @Override
    public void joinWithPassword(String joinCode) {
        ICMReqJoin json = new ICMReqJoin();
        json.setDeviceId(ICMUtils.getDeviceId(mContext));
        json.setInvitationCode(joinCode);
        // 固定的语言ID
        json.setLanguageId(18);
        // A nonzero return is sent to the callback right away as a join error. A zero return
        // reports nothing here.
        int code = joinChannel(json);
        if (code != 0 && callback != null) {
            callback.onError(ICMConstant.SESSION_JOIN_INTERCOM, code);
        }
    }

    @Override
    public void newChannel() {
        ICMReqJoin json = new ICMReqJoin();
        json.setDeviceId(ICMUtils.getDeviceId(mContext));
        // 固定的语言ID
        json.setLanguageId(ICMConstant.DEFAULT_CHANNEL_LANG_ID);
        int code = newChannel(json);
        if (code != 0 && callback != null) {
            callback.onError(ICMConstant.SESSION_CREATE_INTERCOM, code);
        }
    }

    @Override
    public void requestInviteCode(ICMChannel channel) {
        ICMReqInvite body = new ICMReqInvite();
        // The gid and device id are taken from the given channel, so the channel must not be null.
        body.setGid(channel.getGid());
        body.setDeviceId(channel.getDeviceId());
        // The return code is ignored, so a failure reported only through the return value never
        // reaches the callback.
        getInviteCode(body);
    }

    @Override
    public void onGetInvite(int code, ICMChannel invite) {
        super.onGetInvite(code, invite);
        if (callback != null) {
            if (code == 0)
                callback.onGetInvite(invite);
            else {
                // This failure uses the literal type 104, not one of the ICMConstant session types
                // used by the other hooks.
                callback.onError(104, code);
                Logger.error("onGetInvite failure : " + code);
            }
        }
    }

    @Override
    public void onNewChannel(int code, ICMChannel channel) {
        super.onNewChannel(code, channel);
        if (callback != null) {
            if (code == 0)
                callback.onNewChannel(channel);
            else {
                callback.onError(ICMConstant.SESSION_CREATE_INTERCOM, code);
                Logger.error("onNewChannel failure : " + code);
            }
        }
    }

    @Override
    public void onJoinChannel(int code, ICMChannel channel) {
        super.onJoinChannel(code, channel);
        if (callback != null) {
            if (code == 0)
                callback.onJoinChannel(channel);
            else {
                callback.onError(ICMConstant.SESSION_JOIN_INTERCOM, code);
                Logger.error("onJoinChannel failure : " + code);
            }
        }
    }

    @Override
    public void onChannel(String gid, ICMChannel channel) {
        // Refreshed channel info goes out whether or not any earlier request succeeded.
        super.onChannel(gid, channel);
        if (callback != null) {
            callback.onRefreshChannel(gid, channel);
        }
    }
}
