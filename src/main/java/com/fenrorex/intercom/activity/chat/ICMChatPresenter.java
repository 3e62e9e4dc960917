/*
 * Runs a chat screen for intercom channels. It keeps the message list that the adapter shows,
 * fills it from model callbacks, and handles channel switching, selecting and deleting messages,
 * translation and playback highlighting. Model callbacks post list changes to a Handler, so the
 * adapter is only touched on the thread that built the presenter. initData must run before those
 * posts execute and before onResume, because it creates chatAdapter. onStart registers with
 * EventBus and starts a one-second hint timer, and onStop undoes both; every channel change ends
 * in switchChannel(ICMChannel), which updates mChannel and the title and hands the channel to the
 * model.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.fenrorex.common.utils.FontSizeSettings;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.setting.ICMSettingActivity;
import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.ICMMessageDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqSetGName;
import com.fenrorex.intercom.view.ICMChatAdapter;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.audio.NetworkUtils;
import com.fenrorex.universal.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ICMChatPresenter extends BasePresenter<ICMChatContract.IICMChatModel, ICMChatContract.IICMChatView> implements ICMChatContract.IICMChatPresenter {

    @Inject
    Context mContext;
    private ICMChatAdapter chatAdapter;
    /**
     * 判断是否处于编辑模式
     */
    private boolean isEditState = false;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * presenter; the runnables posted from the model callbacks run there.
     */
    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    /**
     * Channel index of a channel that has an unseen message, or -1 for none; set by
     * onOtherMessage, cleared when that channel is opened, and polled by the timer.
     */
    private int hintIndex = -1;
    /**
     * Flipped on every timer tick while a hint is showing, so the hint icon alternates between two
     * images once per second.
     */
    private boolean breathe = true;
    /**
     * Current channel. switchChannel copies into this same instance, while onChannel replaces the
     * reference outright.
     */
    private ICMChannel mChannel = new ICMChannel();
    /**
     * 记录上一次删除消息时的最后一项消息，记录下来是为了兼容删除完所有数据时，再去重新加载数据
     */
    private ICMMessage deleteLastMessage;

    /**
     * The same list instance is handed to ICMChatAdapter in initData, so every change here must be
     * followed by the matching adapter notify call.
     */
    private List<ICMMessage> mMessages = new ArrayList<>();

    @Inject
    public ICMChatPresenter(ICMChatContract.IICMChatModel model, ICMChatContract.IICMChatView rootView) {
        super(model, rootView);
        // The runnables posted by these callbacks dereference chatAdapter, so they depend on
        // initData having run before they execute.
        mModel.setCallback(new ICallback() {

            @Override
            public void onOtherMessage(int index) {
                // Only records the index; the timer picks it up within a second and shows the
                // hint.
                hintIndex = index;
            }

            @Override
            public void onMessage(ICMMessage message) {
                addMessage(message);
            }

            @Override
            public void onMessages(List<ICMMessage> messages) {
                addMessages(messages);
            }

            @Override
            public void onChannel(ICMChannel channel) {
                setChannelName(ICMUtils.getChannelName(channel), channel.getCount());
                mChannel = channel;
            }

            @Override
            public void onReloadMessage() {
            }

            @Override
            public void onSendFailure(String prompt) {
                if (mView != null) {
                    mView.showMessage(prompt);
                }
            }

            @Override
            public void onTranslateMessage(int code, ICMMessage message) {
                if (message != null) {
                    // Looks the message up by uniqueId in the displayed list and updates that
                    // entry. The target text is kept unless the reply carries a non-empty one, but
                    // the translating flag is cleared either way.
                    ICMMessage icmMessage = getMessage(message.getUniqueId());
                    if (icmMessage != null) {
                        String target = message.getTarget();
                        if (!TextUtils.isEmpty(target)) {
                            icmMessage.setTarget(target);
                        }
                        icmMessage.setTranslating(false);
                        Logger.info( "onTranlstate notify data set change. translating = " + icmMessage.isTranslating());
                        notifyRefresh(icmMessage);
                    } else {
                        Logger.d( "onTranslate, ICMMessage is null");
                    }
                }
            }

            @Override
            public void onNotifyGroupNameChange(ICMReqSetGName body) {
                Logger.info("after rename success group number:" + mChannel.getCount());
                if (body != null) {
                    // Combines the new group name with the member count of the current mChannel.
                    String title = String.format(mContext.getString(R.string.channel_x_count),body.getGname(),mChannel.getCount());
                    mView.setMainTitleText(title);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Font size is re-read on every resume, so a change made elsewhere shows when the screen
        // returns.
        int fontSize = FontSizeSettings.getInstance(mContext).getFontSize();
        chatAdapter.setFontSize(fontSize);
    }

    private void  addMessage(final ICMMessage message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // In edit mode a new message arrives unselected with its checkbox shown, so the
                // view's select-all state is cleared too.
                if (isEditState) {
                    mView.allCheckSelect(false);
                    message.setEditState(1);
                    message.setSelect(false);
                } else {
                    message.setEditState(0);
                    message.setSelect(false);
                }
                mMessages.add(message);
                chatAdapter.notifyItemInserted(mMessages.size() - 1);
                if (message.getMsgType() != 2) {
                    // Example: after the add the last index is 19; if the bottom visible position
                    // is 14, then 19 - 14 = 5 < 6 and the list scrolls, but at position 13 the gap
                    // is 6 and it stays put.
                    if (mView != null && mMessages.size() - 1 - mView.getBottomMsgPosition() < 6) { // 表示只要msg在最底部msg之下5个msg范围内都滚到底部
                        mView.scrollToBottom();
                    }
                }
            }
        });
    }

    private void addMessages(final List<ICMMessage> messages) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 清除原数据
                int size = chatAdapter.getItemCount();
                mMessages.clear();
                chatAdapter.notifyItemRangeRemoved(0, size);
                // 加入新增数据
                if (messages != null) {
                    mMessages.addAll(messages);
                    size = mMessages.size();
                    chatAdapter.notifyItemRangeInserted(0, size);
                    if (size > 0 && mView != null) {
                        mView.scrollToBottom();
                    }
                }
            }
        });
    }

    /**
     * Only sets the flag used for incoming messages; startEditMessage is what changes the rows
     * already shown.
     */
    public void editState(boolean isEditState) {
        this.isEditState = isEditState;
    }

    /**
     * 加载更多历史消息
     */
    @Override
    public void showMoreMessage() {
        boolean isGet = false;
        // The message at position 0 is the anchor whose id is passed to the model. The "no more"
        // prompt appears only when there is no anchor at all; an empty model result shows nothing.
        if (chatAdapter.getItemCount() > 0) {
            ICMMessage lastMsg = chatAdapter.getItemAtPosition(0); // 获取第一个位置的数据，此时adapter数据集肯定是有数据的
            if (lastMsg != null) {
                refreshMoreData(lastMsg);
                isGet = true;
            }
        } else {
            // 兼容全部删除掉，再上滑的情况
            if (deleteLastMessage != null) {
                refreshMoreData(deleteLastMessage);
                isGet = true;
            }
        }
        if (!isGet) {
            mView.showMessage(mContext.getString(R.string.prompt_no_more_msg));
        }
    }

    private void refreshMoreData(ICMMessage lastMsg) {
        // Asks the model for at most 5 messages relative to the anchor's id.
        List<ICMMessage> datas = mModel.getMessages(lastMsg.getId(), 5);
        int s = datas == null ? 0 : datas.size();
        if (s > 0) {
            for (int i = 0; i < s; i++) {
                ICMMessage temp = datas.get(i);
                if (isEditState) {
                    mView.allCheckSelect(false);
                    temp.setEditState(1);
                } else {
                    temp.setEditState(0);
                }
                // Each item is inserted at index 0, so the model's order is reversed at the front:
                // [a, b, c] ends up as c, b, a.
                mMessages.add(0, temp);
            }
            chatAdapter.notifyItemRangeInserted(0, s);
        }
    }

    private void notifyRefresh(final ICMMessage message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter returns the position of the changed row; only a change to the last
                // row scrolls to the bottom.
                int position = chatAdapter.notifyItemChanged(message);
                Logger.info( "notify item change, refresh view, position = " + position);
                if ((position == chatAdapter.getItemCount() - 1)) { // 属于最后一条时会跳到底部，如果是中间项，仅仅notifyltemChanged
                    mView.scrollToBottom();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, so register and
        // unregister stay paired in onStart and onStop.
        startTimer();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 打开频道设置
     */
    @Override
    public void showMoreView() {
        Intent intent = new Intent(mContext, ICMSettingActivity.class);
        intent.putExtra("ICMChannel", mChannel);
        // The current channel travels to the settings screen under "ICMChannel" with request code
        // 128; its result comes back through onActivityResult.
        mView.launchActivityForResult(intent, 128);
        // 停止播放文本
        stopViewPlay();
    }

    /**
     * Clears the playing flag only on messages that had it and refreshes just those rows.
     */
    private void stopViewPlay() {
        for (int i = 0; i < mMessages.size(); i++) {
            ICMMessage ms = mMessages.get(i);
            if (ms.isPlaying()) {
                ms.setPlaying(false);
                notifyRefresh(ms);
            }
        }
    }

    /**
     * 判断消息列表是否为空
     */
    public boolean isNull() {
        return mMessages.size() <= 0;
    }

    /**
     * 开始编辑消息
     */
    public void startEditMessage(boolean isChecked) {
        // Shows or hides the checkboxes on every row; with an empty list nothing is notified.
        if (isChecked) {
            if (mMessages != null && mMessages.size() > 0) {
                for (ICMMessage item : mMessages) {
                    item.setEditState(1);
                }
                chatAdapter.notifyDataSetChanged();
            }
        } else {
            if (mMessages != null && mMessages.size() > 0) {
                for (ICMMessage item : mMessages) {
                    item.setEditState(0);
                }
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 是否全选所有消息
     */
    public void isSelectAll(boolean isChecked) {
        if (isChecked) {
            if (mMessages != null && mMessages.size() > 0) {
                for (ICMMessage item : mMessages) {
                    item.setSelect(true);
                }
                chatAdapter.notifyDataSetChanged();
            }
        } else {
            if (mMessages != null && mMessages.size() > 0) {
                for (ICMMessage item : mMessages) {
                    item.setSelect(false);
                }
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 是否选择删除消息
     */
    public boolean haveSelected() {
        if (mMessages != null && mMessages.size() > 0) {
            for (ICMMessage item : mMessages) {
                if (item.isSelect()) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 删除选择的消息
     */
    public void deleteMessage() {
        // The first item is remembered before anything is removed, so showMoreMessage still has an
        // anchor after every message is deleted.
        deleteLastMessage = chatAdapter.getItemAtPosition(0);
        List<ICMMessage> cklist = new ArrayList<>();
        ICMMessage temp = null;
        if (mMessages != null && mMessages.size() > 0) {
            for (ICMMessage item : mMessages) {
                if (item.isSelect()) {
                    temp = item;
                    cklist.add(temp);
                }
            }
        }
        if (temp != null && cklist.size() > 0) {
            ICMMessageDB imdb = new ICMMessageDB(mContext);
            // Each selected message is removed both from the list and from the database.
            for (ICMMessage item : cklist) {
                mMessages.remove(item);
                imdb.delete(item);
            }
        }
        chatAdapter.notifyDataSetChanged();
        // After deleting, the view leaves edit mode and all remaining selections are cleared.
        mView.msgEdit(false);
        isSelectAll(false);
    }

    /**
     * 点击显示红色message头像，切换到对应频道
     */
    @Override
    public void showHintMessage() {
        // Opens the hinted channel; switchChannel resets hintIndex, so the timer then hides the
        // hint.
        if (hintIndex >= 0) {
            switchChannel(hintIndex);
        }
    }

    @Override
    public void onActivityResult(Intent data) {
        // A finish request does not return early: a returned channel and a rename are still
        // applied after killMyself.
        if (data != null) {
            boolean isFinish = data.getBooleanExtra("FinishActivity", false);
            if (isFinish) {
                mView.killMyself();
            }
            ICMChannel channel = data.getParcelableExtra("ICMChannel");
            if (channel != null) {
                switchChannel(channel);
            }
            String rename = data.getStringExtra("RenameNewname");
            if (!TextUtils.isEmpty(rename)) {
                String title = String.format(mContext.getString(R.string.channel_x_count), rename, mChannel.getCount());
                mView.setMainTitleText(title);
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initData(Intent intent) {
        // The adapter is built over mMessages itself, not over a copy made here.
        chatAdapter = new ICMChatAdapter(mContext, mMessages);
        chatAdapter.setCallback(new ICMChatAdapter.ICallback() {
            @Override
            public void onClick(ICMMessage icm) {
                mModel.playMessage(icm);
            }

            /**
             * 启动了某项目的翻译，该项目的界面需要更新
             */
            @Override
            public void onTranslateClick(ICMMessage message) {
                // A result of 0 means translation has started and the row is redrawn now; the text
                // arrives later through onTranslateMessage.
                int code = mModel.startTranslate(message);
                if (code == 0) {
                    notifyRefresh(message);
                } else { // 网络异常翻译失败
                    mView.showMessage(mContext.getString(R.string.prompt_icm_net_error));
                }
            }

            @Override
            public void onItemChecked(int position) {
                // Counts unselected rows, and a row is only selected if some row is still
                // unselected. Example: 3 messages with 2 selected; checking the third selects it,
                // and the second loop then finds all selected and sets select-all.
                int flag = 0;
                for (ICMMessage item : mMessages) {
                    if (!item.isSelect()) {
                        flag = flag + 1;
                    }
                }
                if (flag > 0) {
                    mMessages.get(position).setSelect(true);
                    try {
                        chatAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boolean isCk = true;
                for (ICMMessage item : mMessages) {
                    if (!item.isSelect()) {
                        isCk = false;
                    }
                }
                if (isCk) {
                    mView.allCheckSelect(true);
                }
            }

            @Override
            public void onItemDischecked(int position) {
                // Mirror of onItemChecked: a row is deselected only if some row is selected, and
                // select-all is always cleared.
                int flag = 0;
                for (ICMMessage item : mMessages) {
                    if (item.isSelect()) {
                        flag = flag + 1;
                    }
                }
                if (flag > 0) {
                    mMessages.get(position).setSelect(false);
                    try {
                        chatAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mView.allCheckSelect(false);
            }
        });
        mView.setAdapter(chatAdapter);

        // 切换并设置当前频道
        String gid = intent.getStringExtra("ChanngelGid");
        if (TextUtils.isEmpty(gid)) {
            ICMChannel channel = intent.getParcelableExtra("ICMChannel");
            switchChannel(channel);
        } else {
            ICMChannel channel = getChannel(gid);
            if (channel != null) {
                switchChannel(channel);
            } else {
                // 提示，返回桥接界面
                mView.showMessage(mContext.getString(R.string.icm_channel_noexist));
                mContext.startActivity(new Intent("com.fenrorex.partner.Intercom"));
                mView.killMyself();
            }
        }
    }

    /**
     * Skips channels with an empty gid and returns the first match, or null if none matches.
     */
    private ICMChannel getChannel(String gid) {
        List<ICMChannel> channels = mModel.getChannels();
        int s = channels == null ? 0 : channels.size();
        if (s > 0) {
            for (ICMChannel item : channels) {
                String ggid = item.getGid();
                if (TextUtils.isEmpty(ggid)) {
                    continue;
                }
                if (item.getGid().equals(gid)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void startRecognizer() {
        // Recognition starts only when a network connection exists; otherwise a prompt is shown.
        if (NetworkUtils.INSTANCE.isNetworkConnected(mContext)) {
            mModel.startRecognizer();
        } else {
            mView.showMessage(mContext.getString(R.string.prompt_network_error));
        }
        Logger.info("intercom, start recognizer");
    }

    @Override
    public void stopRecognizer() {
        mModel.stopRecognizer();
        Logger.info("intercom, stop recognizer");
    }

    @Override
    public void onLeftKeyDown() {
        switchChannel(false);
    }

    @Override
    public void onRightKeyDown() {
        switchChannel(true);
    }

    private void setChannelName(String channelName, int count) {
        String title = String.format(mContext.getString(R.string.channel_x_count), channelName, count);
        mView.setMainTitleText(title);
    }

    private void switchChannel(int channelIndex) {
        List<ICMChannel> channels = mModel.getChannels();
        int s = channels == null ? 0 : channels.size();
        if (s > 0) {
            // Resolves a channel index, not a list position, through ICMUtils.
            ICMChannel channel = ICMUtils.getChannelBy(channels, channelIndex);
            if (channel != null) {
                switchChannel(channel);
            }
        }
    }

    private void switchChannel(boolean isRight) {
        List<ICMChannel> channels = mModel.getChannels();
        int s = channels == null ? 0 : channels.size();
        int pos = -1;
        // Despite its name, channelCount holds the current channel index, which is mapped to a
        // list position before stepping. Example: 3 channels with the current one at position 2;
        // right gives 3, which is not < 3, so nothing changes, and there is no wraparound.
        int channelCount = mChannel.getChannelIndex();
        int i = pos = getChannelPosition(channels, channelCount);
        if (i >= 0) {
            if (isRight) {
                pos = i + 1;
            } else {
                pos = i - 1;
            }
            if (pos < s && pos >= 0) {
                ICMChannel channel = channels.get(pos);
                switchChannel(channel);
            }
        }
    }

    private void switchChannel(ICMChannel channel) {
        if (channel != null) {
            // Copies into the existing mChannel instead of replacing the reference, and the model
            // then receives that same shared instance.
            mChannel.copy(channel);
            // 更新频道名称
            String channelName = ICMUtils.getChannelName(mChannel);
            setChannelName(channelName, mChannel.getCount());
            int channelCount = channel.getChannelIndex();
            // Opening the hinted channel clears the hint.
            if (channelCount == hintIndex) {
                hintIndex = -1;
            }
            mModel.setChannel(mChannel);
        }
    }

    private int getChannelPosition(List<ICMChannel> channelList, int channelCount) {
        int size = channelList == null ? 0 : channelList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ICMChannel chan = channelList.get(i);
                if (chan.getChannelIndex() == channelCount) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Session 6 marks a message as playing and 7 marks it stopped; the content is unboxed as the
     * message id, and other sessions are ignored.
     */
    @Subscribe
    public void onEventBusMSG(ICMEventMSG msg) {
        Object content = msg.getContent();
        int session = msg.getSession();
        // 6: 开始播放, 7: 结束播放
        switch (session) {
            case 6:
                setPlaying((long) content, true);
                break;
            case 7:
                setPlaying((long) content, false);
                break;
        }
    }

    /**
     * Leaves at most the matching id marked as playing. Any other row that was playing is cleared
     * and refreshed, while idle rows get no refresh.
     */
    private void setPlaying(long id, boolean isPlaying) {

        int s = mMessages == null ? 0 : mMessages.size();
        if (s > 0) {
            for (int i = 0; i < s; i++) {
                ICMMessage ic = mMessages.get(i);
                if (ic == null) {
                    continue;
                }
                if (ic.getId() == id) {
                    ic.setPlaying(isPlaying);
                    notifyRefresh(ic);
                } else {
                    if (ic.isPlaying()) {
                        ic.setPlaying(false);
                        notifyRefresh(ic);
                    } else {
                        ic.setPlaying(false);
                    }
                }
            }
        }
    }

    /**
     * Stopping first keeps repeated onStart calls from leaving two timers running. The task runs
     * on the Timer's background thread, first after one second and then every second, and calls
     * the view from that thread.
     */
    private void startTimer() {
        // start hint view shaker
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (hintIndex >= 0) {
                    final int iconId = breathe ? R.mipmap.icm_chat_msg_hinta : R.mipmap.icm_chat_msg_hintb;
                    breathe = !breathe;

                    if (mModel != null) {
                        final ICMChannel channel = ICMUtils.getChannelBy(mModel.getChannels(), hintIndex);
                        final String channelName = ICMUtils.getChannelName(channel);
                        if (!TextUtils.isEmpty(channelName)) {
                            mView.setHintView(iconId, channelName);
                        }
                    }
                } else {
                    if (mView != null) {
                        // With no pending hint, each tick hides the hint view again.
                        mView.hideHintView();
                    }
                }
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * An empty id returns null at once; otherwise the first message with an equal uniqueId is
     * returned.
     */
    private ICMMessage getMessage(String uniqueId) {
        if (!TextUtils.isEmpty(uniqueId)) {
            int s = mMessages == null ? 0 : mMessages.size();
            if (s > 0) {
                for (int i = 0; i < s; i++) {
                    ICMMessage tm = mMessages.get(i);
                    if (tm != null && uniqueId.equals(tm.getUniqueId())) {
                        return tm;
                    }
                }
            }
        }
        return null;
    }

}
