/*
 * Shows saved collection entries in a list and replays their translated text as speech. initData
 * loads the entries, builds the adapter and wires item clicks and model callbacks, while onResume
 * reloads the list and loadMore and reloadFrom page in entries by id. Tapping an entry stops all
 * playback, then either replays an audio file already recorded for its id or asks the model to
 * synthesize one, storing the target path in filePaths. Event bus messages arrive only between
 * onStart and onStop; they swap in the finished file's path and set each entry's playing flag.
 */
package com.fenrorex.chat.activity.collection;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;

import com.fenrorex.chat.ChatConfig;
import com.fenrorex.chat.R;
import com.fenrorex.chat.activity.chat.ConvSingleActivity;
import com.fenrorex.chat.adapter.CollectionAdapter;
import com.fenrorex.chat.adapter.MessageAdapter;
import com.fenrorex.chat.callback.IChatModelCallback;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.entity.EventMessage;
import com.fenrorex.chat.entity.SynthRequestEntity;
import com.fenrorex.chat.timeout.ClickThrottle;
import com.fenrorex.chat.timeout.ChatFilePaths;
import com.fenrorex.chat.timeout.EventBusHelper;
import com.fenrorex.chat.timeout.LanguageLookup;
import com.fenrorex.chat.timeout.StorageChecker;
import com.fenrorex.chat.timeout.TopActivityChecker;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.audio.NetworkUtils;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionPresenter2 extends BasePresenter<CollectionModel, CollectionView> implements CollectionPresenter {
    private CollectionAdapter adapter;
    /**
     * List handed to the adapter; every load inserts at index 0, so the query's order is reversed
     * and the last entry returned ends up at the top.
     */
    private List<CollectionEntity> collectionList;
    private Context context;
    /**
     * Maps an entry id to the audio path requested for it in speakEntity, later replaced by the
     * completed file's path in onConvEvent. It is created at the end of initData, after
     * bindListeners.
     */
    private LongSparseArray<String> filePaths;

    public CollectionPresenter2(CollectionModel iModel, CollectionView iView, Context context) {
        super(iModel, iView);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadList();
    }

    /**
     * Runs the same query as initData into the existing list, so collectionList and adapter must
     * already exist when onResume first runs.
     */
    private void reloadList() {
        collectionList.clear();
        List<CollectionEntity> beans = mModel.queryCollectionsBySession(-1L);
        int size = beans == null ? 0 : beans.size();
        if (size > 0) {
            // Inserting each item at index 0 reverses the order: beans [A, B, C] become [C, B, A],
            // and scrollToBottom then shows A.
            for (int i = 0; i <= size - 1; i++) {
                collectionList.add(0, beans.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        collectionList = new ArrayList<>();
        List<CollectionEntity> beans = mModel.queryCollectionsBySession(-1L);
        int size = beans == null ? 0 : beans.size();
        if (size > 0) {
            for (int i = 0; i <= size - 1; i++) {
                collectionList.add(0, beans.get(i));
            }
        }
        adapter = new CollectionAdapter(context, collectionList);
        mView.setCollectionAdapter(adapter);
        mView.scrollToBottom();
        bindListeners();
        filePaths = new LongSparseArray<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusHelper.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }


    private void bindListeners() {
        // A tap on the content area replays the entry, but only if the same view id was not tapped
        // within the 500L throttle window and a network is connected. The delete button only asks
        // the view to confirm.
        adapter.setListener(new MessageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.linear_content) {
                    if (!ClickThrottle.isRepeatClickWithin(view.getId(), 500L)) {
                        if (NetworkUtils.INSTANCE.isNetworkConnected(context)) {
                            replayItem(position);
                        } else {
                            mView.showMessage(context.getString(R.string.common_network_error));
                        }
                    }
                } else if (view.getId() == R.id.rt_delete) {
                    mView.confirmDelete(position);
                }
            }
        });
        // When the model pushes a batch, the batch is appended and the splash view is shown only
        // while the adapter is empty.
        mModel.setCallback(new IChatModelCallback() {
            @Override
            public void addmessage(CollectionEntity bean) {

            }

            @Override
            public void addMessages(List<CollectionEntity> beans) {
                adapter.addMoreData(beans);
                if (adapter.getItemCount() > 0) {
                    mView.hideSplash();
                } else {
                    mView.showSplash();
                }
            }
        });
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Uses the top entry's id as the query cursor and prepends the result in reversed order.
        // Only the inserted range is notified, so rows already shown keep their state. An empty
        // adapter, a null top item or an empty result leaves refresh false and shows the no-more
        // message.
        boolean refresh = false;
        if (adapter.getItemCount() > 0) {
            CollectionEntity lastMsg = adapter.getItemAtPosition(0);
            if (lastMsg != null) {
                List<CollectionEntity> beans = mModel.queryCollectionsBySession(lastMsg.getId());
                int size = beans == null ? 0 : beans.size();
                if (size > 0) {
                    for (int i = 0; i <= size - 1; i++) {
                        collectionList.add(0, beans.get(i));
                    }
                    refresh = true;
                    adapter.notifyItemRangeInserted(0, size);
                }
            }
        }
        if (!refresh) {
            mView.showMessage(context.getString(R.string.chat_no_more_msg));
        }
    }

    /**
     * Replaces the list with the entries returned for id, newest at the bottom, and scrolls there;
     * an empty result shows the no-more message instead.
     */
    public void reloadFrom(long id) {
        boolean refresh = false;
        List<CollectionEntity> beans = mModel.queryCollectionsBySession(id);
        int size = beans == null ? 0 : beans.size();
        if (collectionList != null) {
            collectionList.clear();
        }
        if (size > 0) {
            for (int i = 0; i <= size - 1; i++) {
                collectionList.add(0, beans.get(i));
            }
            refresh = true;
            adapter.notifyDataSetChanged();
            mView.scrollToBottom();
        }
        if (!refresh) {
            mView.showMessage(context.getString(R.string.chat_no_more_msg));
        }
    }

    /**
     * Play flags are cleared in the list first, then model playback and synthesis are stopped.
     */
    public void stopAll() {
        clearPlayState();
        mModel.stopPlayback();
        mModel.stopSynthesis();
    }

    public List<CollectionEntity> getAllCollections() {
        return mModel.queryCollectionList();
    }

    /**
     * Notifies only the rows whose flag actually changed from playing to stopped.
     */
    private void clearPlayState() {
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                CollectionEntity bean = adapter.getItem(i);
                if (bean != null) {
                    if (bean.isPlay()) {
                        bean.setPlay(false);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * 收藏条目的重播
     *
     * @param position
     */
    private void replayItem(int position) {
        stopAll();//暂停和结束所有的录音，合成等
        CollectionEntity entity = adapter.getItemAtPosition(position);
        if (entity != null && entity.getId() != null) {
            // A LongSparseArray lookup gives null for an id never synthesized, and fileExists
            // treats null as missing, so such entries fall through to synthesis. The int id widens
            // back to the long key.
            String path = filePaths.get(entity.getId().intValue());
            if (fileExists(path)) {
                mModel.replay(path, entity.getId().intValue());
            } else {//重新合成并播放
                //网络检测
                if (NetworkUtils.INSTANCE.isNetworkConnected(context)) {
                    speakEntity(entity);
                } else {
                    mView.showMessage(context.getResources().getString(R.string.network_error));
                }
            }
        } else {
            Logger.error("replay collection fail CollectionEntity is null or Id is null");
        }
    }

    /**
     * 删除一个条目
     *
     * @param position
     */
    public void deleteItem(int position) {
        CollectionEntity entity = adapter.getItemAtPosition(position);
        stopAll();
        if (entity != null) {
            if (entity.getId() != null) {
                // The entry is removed through both model calls, then from collectionList by
                // equality. Entries without an id are left in place.
                mModel.deleteCollection(entity);
                deleteById(entity.getId());
                collectionList.remove(entity);
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() <= 0) {
                    mView.showSplash();
                }
            }
        }
    }


    private void deleteById(Long id) {
        mModel.cancelCollection(id);
    }

    private void speakEntity(CollectionEntity entity) {
        if (entity != null) {
            // Language is looked up from the entry's target language id; if none is found, an
            // empty message is shown and nothing is synthesized.
            Language remoteLang = LanguageLookup.findLanguage(entity.getTranslateLangId(), context);
            if (remoteLang != null) {
                //不存在文件，谓之synthesis语音
                String dstpath = ChatFilePaths.generateFileName() + "_" + remoteLang.getRecognition().getLanguage() + ChatConfig.WAV_SUFFIX;
                dstpath = ChatFilePaths.getFilePath(dstpath);
                //从哪里进行的语音合成当合成结束之后从哪里进行播放
                SynthRequestEntity.Synthesis_Type type = SynthRequestEntity.Synthesis_Type.MSG_SPEAK_SYNTHESIS;
                // Synthesis plays straight away only when ConvSingleActivity is the top activity;
                // otherwise the request is synthesis-only.
                if (!TopActivityChecker.isTopActivity(context, ConvSingleActivity.class.getName())) {
                    type = SynthRequestEntity.Synthesis_Type.MSG_SYNTHESIS_ONLY;
                }
                SynthRequestEntity synthRequestEntity = new SynthRequestEntity();
                synthRequestEntity.setSessionId(entity.getId().intValue());
                synthRequestEntity.setDstFilePath(dstpath);
                synthRequestEntity.setValue(entity.getTranslateMsg());
                synthRequestEntity.setType(type);
                synthRequestEntity.setLanguage(remoteLang);
                // The path is recorded before synthesize is called so that the completion event
                // can find this id by matching the path.
                filePaths.put(entity.getId().intValue(), dstpath);
                mModel.synthesize(synthRequestEntity);
            } else {
                mView.showMessage("");
            }
        }
    }

    //------------------------------------事件监听----------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvEvent(EventMessage msg) {
        // The content must contain a dot, since lastIndexOf returns -1 otherwise and substring
        // throws. For example, ".../abc_en.mp3" becomes ".../abc_en.wav", which is compared with
        // the paths recorded in speakEntity.
        if ("msg_synthesis_complete_pcm".equals(msg.getMsgcode())
                || "msg_synthesis_complete_mp3".equals(msg.getMsgcode())) {
            String dstfilepath = (String) msg.getContent();
            String tempString = dstfilepath.substring(0, dstfilepath.lastIndexOf(".")) + ".wav";
            // remember the synthesized file for the entry whose .wav path matches
            long key = StorageChecker.findKeyByValue(filePaths, tempString);
            if (key != -1L) {
                filePaths.put(key, dstfilepath);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynthesisEvent(EventMessage msg) {
        if ("msg_tts_speak_start".equals(msg.getMsgcode())) {
            // Content must be an Integer entry id, because the cast unboxes it. The id is compared
            // with each entry's id truncated to int.
            int saveId = (int) msg.getContent();
            updatePlayState(saveId,true);
        } else if ("msg_tts_speak_stop".equals(msg.getMsgcode())) {
            int saveId = (int) msg.getContent();
            updatePlayState(saveId,false);
        }
    }

    /**
     * Scans the list for the matching id and sets its flag, stopping at the first match. Entries
     * passed before it are marked not playing. The adapter is redrawn only when a match is found.
     */
    private void updatePlayState(int saveId,boolean playing) {
        final int size = collectionList == null ? 0 : collectionList.size();
        if (size > 0) {
            boolean refresh = false;
            for (int i = 0; i < size; i++) {
                CollectionEntity bean = collectionList.get(i);
                if (bean != null) {
                    if (bean.getId() != null && bean.getId().intValue() == saveId) {
                        Logger.info("playing bean：" + bean.toString());
                        refresh = true;
                        bean.setPlay(playing);
                        break;
                    }else {
                        bean.setPlay(false);
                    }
                }
            }
            if (refresh) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     *
     * @param path
     * @return     true exists
     */
    private boolean fileExists(String path){
        // A null or empty path counts as missing.
        if(TextUtils.isEmpty(path)){
            return false;
        }
        File file=new File(path);
        return file.exists();
    }
}
