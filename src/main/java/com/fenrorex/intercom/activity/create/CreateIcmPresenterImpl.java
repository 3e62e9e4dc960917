/*
 * Drives the screen that creates, joins or confirms an intercom channel. initData picks a branch
 * from the intent's mode, and the model answers through the callback. The callback stores the
 * channel, shows its code and starts a one-second countdown on the handler, or opens the chat
 * screen after a join. The channel's timestamp marks when the code expires, so onStart and the
 * screen-on receiver can resume the countdown from it.
 */
package com.fenrorex.intercom.activity.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.model.IntercomState;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.mvp.BasePresenter;

import javax.inject.Inject;

public class CreateIcmPresenterImpl extends BasePresenter<ICreateChannelModel, ICreateIntercomView> implements ICreateComponent{
    @Inject
    Context context;

    /**
     * Uses the looper of the thread that builds the presenter; delayed requests and countdown
     * ticks all go through it, so onStop and onDestroy can cancel them.
     */
    private Handler handler = new Handler();

    //invalidation reset when screen on
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Logger.log("onScreenON");
                // When the screen comes back on and no time remains, the label is forced to the
                // expired prompt.
                if (!resumeValidity()) {
                    showValidity(0);
                }
            }
        }
    };

    /**
     * Read from the intent with 1 as the default; submitPassword acts only when it is 1.
     */
    private int mode;
    private boolean requested;

    /**
     * The new, join and invite results hide the loading indicator even when the returned channel
     * is null.
     */
    private ICallback callback = new ICallback() {
        @Override
        public void onError(int action, int retCode) {
            if (action == ICMConstant.SESSION_JOIN_INTERCOM) {
                mView.hideLoading();
                mView.clearPassword();
                int resId = R.string.prompt_join_channel_failure;
                // Only join failures get a specific prompt: 9001 and 9002 pick their own messages,
                // and any other code keeps the generic failure text.
                switch (retCode) {
                    case 9001:
                        resId = R.string.prompt_join_channel_exist;
                        break;
                    case 9002:
                        resId = R.string.prompt_join_channel_invalid_code;
                        break;
                }
                mView.showMessage(context.getString(resId));
            }
            mView.hideLoading();
        }

        @Override
        public void onNewChannel(ICMChannel icmChannel) {
            if (icmChannel != null) {
                channel = icmChannel;
                showChannelTitle(ICMUtils.getChannelName(channel));
                mView.showPassword(icmChannel.getInvitationCode());
                startCountdown(icmChannel.getValidity());
            }
            mView.hideLoading();
        }

        @Override
        public void onJoinChannel(ICMChannel channel) {
            if (channel != null) {
                CreateIcmPresenterImpl.this.channel = channel;
                enterChat();
            }
            mView.hideLoading();
        }

        @Override
        public void onGetInvite(ICMChannel icmChannel) {
            if (icmChannel != null) {
                channel.setValidity(icmChannel.getValidity());
                channel.setInvitationCode(icmChannel.getInvitationCode());
                // Stores expiry as an absolute time so resumeValidity can compute what is left;
                // for example, a 300-second validity expires 300000 ms from now.
                channel.setTimestamp(System.currentTimeMillis() + icmChannel.getValidity() * 1000);
                mView.showPassword(icmChannel.getInvitationCode());
                startCountdown(icmChannel.getValidity());
            }
            mView.hideLoading();
        }

        @Override
        public void onRefreshChannel(String channelId, ICMChannel channel) {
            // Only the member count is copied, and only when the update matches the held channel's
            // gid.
            if (CreateIcmPresenterImpl.this.channel != null
                    && CreateIcmPresenterImpl.this.channel.getGid().equals(channelId)){
                CreateIcmPresenterImpl.this.channel.setCount(channel.getCount());
            }
        }
    };
    private ICMChannel channel;

    @Inject
    public CreateIcmPresenterImpl(ICreateChannelModel mModel, ICreateIntercomView mView) {
        super(mModel, mView);
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        context.unregisterReceiver(screenReceiver);
    }

    @Override
    public void initData(Intent intent) {
        // The callback is set before any request is posted, so results reach this presenter.
        super.initData(intent);
        mModel.setCallback(callback);
        registerScreenReceiver();

        // 0: new channel, 1: join with password, 2: confirm invite
        mode = intent.getIntExtra("IntercomCreateMode", 1);
        // The channel may be absent; modes 0 and 2 then fall through to asking the model.
        channel = intent.getParcelableExtra("ICMChannel");
        switch (mode) {
            case 0:
                requestNewChannel();
                break;
            case 1:
                mView.showKeyboardLayout();
                break;
            case 2:
                loadInvite();
                break;
        }
    }

    @Override
    public void enterChannel(){
        if (channel != null) enterChat();
    }

    @Override
    public void submitPassword(String password) {
        if (mode == 1) {
            mView.showLoading();
            mModel.joinWithPassword(password);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the stored expiry has passed, the time label goes back to its default text instead of
        // counting down.
        if (!resumeValidity()) {
            if (mView != null) mView.showTime(context.getString(R.string.validity_time));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ticking stops while hidden; onStart recomputes the remaining seconds from the timestamp
        // rather than resuming the old count.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in initData, so initData must have run first.
        unregisterScreenReceiver();
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        super.onDestroy();
    }

    private void showChannelTitle(String title) {
        mView.setMainTitleText(String.format(context.getString(R.string.channel_x), title));
    }

    private void enterChat() {
        // Marks the channel as checked before opening chat, then finishes this screen.
        IntercomState.setCheckedChannel(context, channel.getGid());
        Intent intent = new Intent(context, ICMChatActivity.class);
        intent.putExtra("ICMChannel", channel);
        mView.launchActivity(intent);
        mView.killMyself();
    }

    private void loadInvite() {
        mView.showConfirmLayout();
        if (channel != null) {
            showChannelTitle(ICMUtils.getChannelName(channel));
            long remain = channel.getTimestamp() - System.currentTimeMillis();
            // A cached code is reused only if 0 < remain < 300000 ms; otherwise, or with no
            // channel, a fresh code is requested one second later.
            if (remain > 0 && remain < 5 * 60 * 1000) {
                mView.showPassword(channel.getInvitationCode());
                startCountdown(channel.getValidity());
                return;
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mView != null) mView.showLoading();
                if (mModel != null) {
                    mModel.requestInviteCode(channel);
                    requested = true;
                }
            }
        }, 1000);
    }

    private void requestNewChannel() {
        mView.showConfirmLayout();
        // A new channel is requested only when no unexpired code could be resumed.
        if (!resumeValidity()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) mView.showLoading();
                    if (mModel != null) mModel.newChannel();
                }
            }, 1000);
        }
    }

    private boolean resumeValidity() {
        boolean validate = false;
        if (channel != null) {
            // Remaining whole seconds, truncated; 90500 ms left gives 90, and 800 ms gives 0,
            // which counts as expired.
            long validity = (channel.getTimestamp() - System.currentTimeMillis()) / 1000;
            Logger.info("resume validity : " + validity);
            if (validity > 0) {
                Logger.info("resume validity : " + validity);
                mView.showPassword(channel.getInvitationCode());
                startCountdown((int) validity);
                validate = true;
            }
        } else {
            Logger.warn("resume validity, channel is null");
        }
        return validate;
    }

    private int validitySeconds;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Decrements before showing, so a start of 3 shows 3, 2, 1, then 0 as the expired
            // prompt, and stops reposting at -1.
            validitySeconds--;
            if (validitySeconds >= 0) {
                showValidity(validitySeconds);
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

    private void startCountdown(int seconds) {
        validitySeconds = seconds;
        showValidity(seconds);

        // Cancelling the pending tick first keeps a single countdown chain when a new code arrives
        // mid-count.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
    }

    private void showValidity(int seconds) {
        StringBuilder builder = new StringBuilder();
        // Zero or less shows the invalid prompt; otherwise minutes and seconds are zero-padded, so
        // 125 gives (02:05).
        if (seconds <= 0) {
            builder.append(context.getString(R.string.prompt_invite_invalid));
        } else {
            builder.append("(")
                    .append(String.format("%02d", (seconds / 60)))
                    .append(":")
                    .append(String.format("%02d", (seconds % 60)))
                    .append(")");
        }
        if (mView != null) {
            mView.showTime(builder.toString());
        }

        // Writes the shown count back into the channel, so the channel later passed to chat
        // carries the current seconds.
        if (channel != null) channel.setValidity(seconds);

    }
}
