/*
 * Model of the intercom home screen, built on the service client. It reads and stores the checked
 * channel and the audio flag through IntercomState. It relays service callbacks to the single
 * IIntercomCallback the presenter registers. Once the service connects, it caches the known
 * channels and requests a fresh list for this device, and the answer comes back through
 * onChannels.
 */
package com.fenrorex.intercom.activity.home;

import android.content.Context;

import com.fenrorex.intercom.common.HintCache;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMReqChannel;
import com.fenrorex.intercom.model.IntercomState;
import com.fenrorex.intercom.service.IntercomServiceClient;

import java.util.List;

public class IntercomModel extends IntercomServiceClient implements IntercomContract.IIntercomModel {

    private List<ICMChannel> mChannels;
    private IIntercomCallback mCallback;

    public IntercomModel(Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public List<ICMChannel> getChannels() {
        // Reads the client's channels on every call and caches them.
        mChannels = getICMChannels();
        return mChannels;
    }

    @Override
    public void setICallback(IIntercomCallback callback) {
        mCallback = callback;
    }

    @Override
    public String getActiveChannel() {
        return IntercomState.getCheckedChannel(mContext);
    }

    @Override
    public void setActiveChannel(String gid) {
        IntercomState.setCheckedChannel(mContext, gid);
    }

    @Override
    public void onChannels(int result, List<ICMChannel> channels) {
        super.onChannels(result, channels);
        if (mCallback != null) {
            // A result of 0 means success; any other value is passed on as the error code. Nothing
            // is forwarded or cached until a callback is set.
            if (result == 0) {
                mChannels = channels;
                mCallback.onChannels(channels);
            } else {
                mCallback.onError(result);
            }
        }
    }

    @Override
    public void onHintMessage(HintCache hintCache) {
        super.onHintMessage(hintCache);
        if (mCallback != null){
            mCallback.onHintMessage(hintCache);
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        mChannels = getICMChannels();
        // Only the device id is set on the request.
        ICMReqChannel channel = new ICMReqChannel();
        channel.setDeviceId(getDeviceid());
        getChannels(channel);
    }

    @Override
    public boolean isAudioEnabled() {
        return IntercomState.isAudioEnabled(mContext);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        IntercomState.setAudioEnabled(mContext, enabled);
    }

    private String getDeviceid() {
        return ICMUtils.getDeviceId(mContext);
    }
}
