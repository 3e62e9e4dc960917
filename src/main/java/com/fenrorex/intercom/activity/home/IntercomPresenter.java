/*
 * Drives the intercom home screen. It keeps one channel list shared with the adapter and marks a
 * channel unread when its gid is in the hint cache. Item taps lead either to creating a channel or
 * to opening one, and muting audio needs a confirmation first. Fresh data enters through onResume
 * and through the model callback registered in initData; both replace the list contents in place
 * and then refresh the view. Between onStart and onStop, a timer refreshes the view once a second.
 */
package com.fenrorex.intercom.activity.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.intercom.IntercomAdapter;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.activity.create.CreateSelectActivity;
import com.fenrorex.intercom.common.HintCache;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.common.Intercom;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.universal.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class IntercomPresenter extends BasePresenter<IntercomContract.IIntercomModel, IntercomContract.IIntercomView> implements
        IntercomContract.IIntercomPresenter {

    /**
     * Injected after construction, or set directly by the fragment; it is null inside the
     * constructor and needed by initData.
     */
    @Inject
    Context mContext;

    private IntercomAdapter adapter;
    private List<ICMChannel> mChannels;
    private List<String> mHintMessage;
    private Timer mTimer;

    @Inject
    public IntercomPresenter(IntercomContract.IIntercomModel model, IntercomContract.IIntercomView iView) {
        super(model, iView);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        mHintMessage = new ArrayList<>();
        List<String> hints = HintCache.getInstance(mContext).getHints();
        if(hints != null && hints.size() > 0){
            mHintMessage.addAll(hints);
        }
        // The adapter keeps this list instance, so later updates must clear and refill it rather
        // than replace it.
        mChannels = new ArrayList<>();
        adapter = new IntercomAdapter(mChannels);
        mView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ICMChannel channel = (ICMChannel) adapter.getItem(position);
                if(channel != null){
                    // Items whose gid is "invalid_gid" are placeholders that open channel
                    // creation; any other item opens its chat.
                    if("invalid_gid".equals(channel.getGid())){
                        addChannel();
                    } else {
                        entryChannel(channel);
                    }
                }
            }
        });
        // Registered after the adapter exists because the callbacks update mChannels and refresh
        // the adapter.
        mModel.setICallback(new IIntercomCallback() {
            @Override
            public void onError(int code) {
                // The error code is not shown; every failure gets the same message.
                mView.showMessage(getString(R.string.prompt_get_channels_error));
            }

            @Override
            public void onChannels(List<ICMChannel> channels) {
                updateChannels(channels);
                refreshChannel();
                updateUnreadView();
            }

            @Override
            public void onHintMessage(HintCache hintCache) {
                mHintMessage.clear();
                List<String> hints = hintCache == null ? null : hintCache.getHints();
                if(hints != null){
                    mHintMessage.addAll(hints);
                }
                updateUnreadView();
            }
        });
        Intercom.build().setRunning(true);
        setAudioEnableView(mModel.isAudioEnabled());
    }

    private void updateUnreadView(){
        if(mHintMessage == null || mChannels == null){
            return;
        }
        // Example: hints ["a"] and channels with gids a and b mark a unread and b read. A
        // channel's flag is cleared once its gid leaves the hints.
        for (ICMChannel entity : mChannels) {
            boolean unread = false;
            for (String gid : mHintMessage){
                if(gid.equals(entity.getGid())){
                    unread = true;
                    break;
                }
            }
            entity.setUnRead(unread);
        }
        refreshChannel();
    }

    private void updateChannels(List<ICMChannel> channels) {
        mChannels.clear();
        // Channels pass through ICMUtils.completionSixChannels before the shared list is refilled.
        mChannels.addAll(ICMUtils.completionSixChannels(mContext, channels));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads channels and hints from their stores each time the screen resumes, then
        // recomputes the unread flags.
        updateChannels(mModel.getChannels());
        mHintMessage.clear();
        List<String> hints = HintCache.getInstance(mContext).getHints();
        if(hints != null && hints.size() > 0){
            mHintMessage.addAll(hints);
        }
        updateUnreadView();
    }

    @Override
    public void onStart() {
        super.onStart();
        startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    @Override
    public void audioEnabled() {
        // enabled is the requested new state: turning audio on applies at once, while turning it
        // off waits for the dialog's confirmAudioMute.
        boolean enabled = !mModel.isAudioEnabled();
        if(!enabled){
            mView.showMuteConfirm();
        } else {
            mModel.setAudioEnabled(enabled);
            setAudioEnableView(enabled);
        }
    }

    @Override
    public void confirmAudioMute() {
        mModel.setAudioEnabled(false);
        setAudioEnableView(false);
    }

    private void addChannel() {
        Intent intent = new Intent(mContext, CreateSelectActivity.class);
        mView.launchActivity(intent);
    }

    public void entryChannel(ICMChannel channel) {
        if (channel != null && !"invalid_gid".equals(channel.getGid())) {
            Intent intent = new Intent(mContext, ICMChatActivity.class);
            intent.putExtra("ICMChannel", channel);
            mView.launchActivity(intent);
        }
    }

    private void refreshChannel() {
        mView.refreshView(adapter);
    }

    private void setAudioEnableView(boolean enable){
        if(enable){
            mView.setAudioEnableView(R.drawable.icm_audio_on);
        }else {
            mView.setAudioEnableView(R.drawable.icm_audio_off);
        }
    }

    private String getString(int resId){
        return mContext.getString(resId);
    }

    private void startTimer(){
        // Stopping first keeps at most one timer running if onStart repeats.
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread every 1000 ms after a 1000 ms delay; the view posts the
                // refresh to the UI thread.
                refreshChannel();
            }
        }, 1000L, 1000L);
    }

    private void stopTimer(){
        if(mTimer != null){
            // A cancelled Timer cannot be reused, so the reference is dropped and startTimer makes
            // a new one.
            mTimer.cancel();
            mTimer = null;
        }
    }
}
