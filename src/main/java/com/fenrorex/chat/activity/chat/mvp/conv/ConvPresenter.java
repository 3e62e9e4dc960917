/*
 * Runs an offline two-language conversation screen: languages A and B and their local packets come
 * from offline settings, and saved messages fill a MessageAdapter. A session starts recognition in
 * one language and stores a ConvRequest in a RequestTimeoutManager under the current sessionId.
 * Speech-recognition events append text to that request; the final piece triggers one translation
 * request to the model. The translation event turns the pair into a saved MessageBean that is
 * appended and spoken. start() must run before the session and chooser methods, because it sets
 * langA, langB and the adapter; EventBus delivery only happens between onStart and onStop.
 */
package com.fenrorex.chat.activity.chat.mvp.conv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.fenrorex.ai.local.db.dao2.LocalPacket;
import com.fenrorex.ai.local.impl.ICallback;
import com.fenrorex.chat.R;
import com.fenrorex.chat.activity.chat.ChoiceOfflineLanguageActivity;
import com.fenrorex.chat.activity.chat.ConvSingleActivity;
import com.fenrorex.chat.activity.chat.mvp.ICheckCallback;
import com.fenrorex.chat.adapter.MessageAdapter;
import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.entity.ConvRequest;
import com.fenrorex.chat.entity.EventMessage;
import com.fenrorex.chat.entity.MessageBean;
import com.fenrorex.chat.entity.SynthRequestEntity;
import com.fenrorex.chat.entity.SynthRequestEntity.Synthesis_Type;
import com.fenrorex.chat.storage.LocalLanguageUtil;
import com.fenrorex.chat.storage.OfflineLanguageSettings;
import com.fenrorex.chat.timeout.ChatFilePaths;
import com.fenrorex.chat.timeout.ClickThrottle;
import com.fenrorex.chat.timeout.MessageConverter;
import com.fenrorex.chat.timeout.PlaybackSettings;
import com.fenrorex.chat.timeout.RequestTimeoutManager;
import com.fenrorex.chat.timeout.TopActivityChecker;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.translate.TransRequest;
import com.fenrorex.universal.entity.translate.TransRespone;
import com.fenrorex.universal.mvp.BasePresenter;
import com.fenrorex.universal.speech.RecognitionResult2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConvPresenter extends BasePresenter<OfflineModel, OfflineView> {

    private Context context;

    /**
     * The two conversation languages. Both are set in loadLanguages and replaced in
     * handleLanguageResult. Many methods dereference them without a null check, so they must be
     * non-null before a session or chooser is opened.
     */
    private Language langA;
    private Language langB;

    /**
     * Holds one ConvRequest per session id and calls the timeout listener set in the constructor;
     * every event handler looks up the current request here.
     */
    private RequestTimeoutManager translator;
    private MessageAdapter adapter;
    private List<MessageBean> messages;
    /**
     * Local packets for langA and langB; starting a session requires both to report state value 4.
     */
    private LocalPacket packetA;
    private LocalPacket packetB;

    /**
     * The language recognition is currently running in. It is null after restartRecognition, which
     * makes the next updateCurrentLanguage start recognition again whatever side is chosen.
     */
    private Language currentLang;
    /**
     * Read and reset only by applyPendingLanguage, which starts recognition again once while it is
     * true.
     */
    private boolean pendingSwitch;

    /**
     * Gates message clicks: replay and collection work only while this is true. It is cleared
     * whenever updateCurrentLanguage runs, and set again by restartRecognition or an
     * ASR/translation failure event.
     */
    private boolean recognizing=true;

    /**
     * Marks sessions whose text has been sent for translation; isSessionActive treats an absent id
     * as false.
     */
    private ConcurrentHashMap<Integer, Boolean> sessionActive = new ConcurrentHashMap<>();

    /**
     * Current session id, overwritten with mModel.getStatus() each time a session starts; every
     * event handler keys its request lookup on it.
     */
    int sessionId=256;

    /**
     * Creates the request manager and registers the screen receiver at once, so onDestroy must run
     * to unregister it.
     */
    public ConvPresenter(OfflineModel mModel, OfflineView mView, Context mContext) {
        super(mModel, mView);
        this.context = mContext;
        translator = new RequestTimeoutManager(mContext);
        translator.setTimeoutListener(new RequestTimeoutManager.TimeoutListener() {
            @Override
            public void onTimeout(final int sessionId) {
                // On timeout the failure toast and loading dismissal happen only while the view
                // reports itself empty.
                if (mView.isEmpty()) {
                    mView.showMessage(context.getString(R.string.asr_fail));
                    mView.hideLoading();
                }
            }
        });
        registerScreenReceiver();
    }

    /**
     * The languages are loaded first because initLanguage needs langA. If the offline-init flag in
     * PlaybackSettings is not set, the view is finished instead of showing the recording state;
     * addMessage sets that flag after the first successful translation.
     */
    public void start() {
        loadLanguages();
        loadMessages();
        setupHook();
        mModel.initLanguage(langA);

        if (!(PlaybackSettings.getInstance(context).isOfflineInit())) {
            mView.finishView();
        }else {
            mView.showRecordingState();
        }
        registerPacketCallback();
    }

    /**
     * Has no effect before loadMessages has created the adapter.
     */
    public void setCheckCallback(ICheckCallback callback) {
        if (adapter != null) {
            adapter.setCheckCallback(callback);
        }
    }

    /**
     * A null language leaves its packet and its view label unchanged.
     */
    public void loadLanguages() {
        langA = OfflineLanguageSettings.getInstance(context).getOfflineLanguageA(context);
        langB = OfflineLanguageSettings.getInstance(context).getOfflineLanguageB(context);
        if (langA != null) {
            packetA = LocalLanguageUtil.findPacketByLangId(context, langA.getId());
            mView.showLanguage(langA);
        }
        if (langB != null) {
            packetB = LocalLanguageUtil.findPacketByLangId(context, langB.getId());
            mView.setLanguage(langB);
        }
    }

    private void loadMessages() {
        int size;
        messages = new ArrayList<>();
        // -1 asks the model for the first page. The page is reversed into the list: a page [m5,
        // m4, m3] becomes [m3, m4, m5], and the view then scrolls to its end.
        List<MessageBean> alllist = ((OfflineModel)mModel).getMessageBeans(-1);
        size = alllist == null ? 0 : alllist.size();
        if (size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                messages.add(alllist.get(i));
            }
        }
        adapter = new MessageAdapter(context, messages);
        mView.setAdapter(adapter);
        mView.scrollToBottom();

        // Clicks are ignored while isRecognizing() is false. Each view id is throttled to one
        // click per 500 ms; the content area replays the translation and the collection icon
        // toggles collection.
        adapter.setListener(new MessageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isRecognizing()) {
                    if (view.getId() == R.id.linear_content) {
                        if (!ClickThrottle.isRepeatClickWithin(view.getId(), 500)) {
                            replayMessage(position);
                        }
                    } else if (view.getId() == R.id.rt_collection) {
                        if (!ClickThrottle.isRepeatClickWithin(view.getId(), 500)) {
                            toggleCollection(position);
                        }
                    }
                } else {
                    Logger.debug("replay or collection failed : stopRecognition is false");
                }
            }
        });
    }

    private void registerPacketCallback() {
        // onRefresh stops updating once both packets report state 4. It also replaces the pair
        // only when both language ids are found in the new list, so a list missing either id keeps
        // the old pair.
        mModel.setCallback(new ICallback() {
            @Override
            public void onUpdate(int langId) {
            }

            @Override
            public void onRefresh(List<LocalPacket> packets) {
                if (packetA == null || packetB == null) {
                    return;
                }
                if (packetA.getState() == 4
                        && packetB.getState() == 4) {
                    return;
                }
                LocalPacket A = LocalLanguageUtil.findPacketInList(context, packets, packetA.getLangId());
                LocalPacket B = LocalLanguageUtil.findPacketInList(context, packets, packetB.getLangId());
                if (A != null && B != null) {
                    packetA = A;
                    packetB = B;
                }
            }
        });
    }

    /**
     * click,then replay msg
     */
    void replayMessage(int position) {
        MessageBean bean;
        Language lang;
        int sessionId;
        String msg;
        if (position < 0 || position >= messages.size()) {
            return;
        }

        bean = messages.get(position);
        lang = messages.get(position).getTransLanguage();
        lang = MessageConverter.findLanguageById(context, lang.getId());
        sessionId = bean.getSaveid()==null?0: (int) (long) bean.getSaveid();
        msg = messages.get(position).getTransMessage();

        // Stops any current speech first. needSaveFile is false, so in the foreground synthesize
        // picks MSG_SPEAK_ONLY.
        stopPlayback();
        speak(position+1 ,msg,null,lang,false,sessionId);
        mView.showNoDataView();
    }

    /**
     * Two directions. Collecting converts the bean, stores it with message type 0, then writes the
     * new collection id into both the stored message and the bean. Uncollecting looks the
     * collection up by id, passes it to updateCollection and clears the flags.
     */
    private void toggleCollection(int position) {
        MessageBean bean = messages.get(position);
        ChatSaveMsgEntity saveMsg;
        if (bean == null) {
            return;
        }
        if (!bean.isCollection()) {
            //收藏
            long count = mModel.getCollectionCount();
            // At most 5000 collections: a count of 4999 still saves, while 5000 shows
            // collect_full.
            if (count < 5000) {
                Long id;
                CollectionEntity entity = MessageConverter.toCollectionEntity(bean);
                entity.setMsgType(0);
                id = mModel.saveCollection(entity);
                saveMsg = mModel.getMessage(bean.getSaveid());
                // The stored message, bean and row change only when both the stored record and the
                // new id exist.
                if (saveMsg != null && id != null) {
                    saveMsg.setCollection(true);
                    saveMsg.setCollectionId(id);
                    mModel.saveMessage(saveMsg);
                    bean.setCollection(true);
                    bean.setCollectionId(id);
                    adapter.notifyItemChanged(position);
                }
            } else {
                // 收藏数量曾到达最大值
                mView.showMessage(context.getString(R.string.collect_full));
            }

        } else {
            //取消收藏
            CollectionEntity entity = mModel.getCollection(bean.getCollectionId());
            // When no collection entity is found for the id, the bean and row stay marked as
            // collected.
            if (entity != null) {
                mModel.updateCollection(entity);
                saveMsg = mModel.getMessage(bean.getSaveid());
                if (saveMsg != null) {
                    saveMsg.setCollection(false);
                    saveMsg.setCollectionId(null);
                    mModel.saveMessage(saveMsg);
                }
                bean.setCollection(false);
                bean.setCollectionId(null);
                adapter.notifyItemChanged(position);
            }
            Logger.info("bean has collection");
        }
    }


    /**
     * The save id of the item at position 0 is the cursor for the next older page. Each returned
     * item is inserted at index 0, so a page [p, q] ends up as [q, p, ...existing]. An empty
     * adapter or an empty page shows chat_no_more_msg.
     */
    public void loadMoreHistory() {
        boolean has_more_data = false;
        if (adapter.getItemCount() > 0) {
            MessageBean lastm = adapter.getItemAtPosition(0);
            if (lastm != null) {
                List<MessageBean> alllist = ((OfflineModel) mModel).getMessageBeans(lastm.getSaveid().longValue());
                int size = alllist == null ? 0 : alllist.size();
                if (size > 0) {
                    has_more_data = true;
                    for (int i = 0; i <= size - 1; i++) {
                        messages.add(0, alllist.get(i));
                    }
                    adapter.notifyItemRangeInserted(0, size);
                }
            }
        }
        if (!has_more_data) {
            mView.showMessage(context.getString(R.string.chat_no_more_msg));
        }
    }

    /**
     * Stops synthesis in the model and clears the playing flag on every bean so no row stays
     * marked as speaking.
     */
    public void stopPlayback() {
        stopSynthesis();
        updatePlayingState(false);
    }

    public void stopSynthesis() {
        mModel.stopSynthesis();
    }

    /**
     * Refreshes the whole list, and only when it has items.
     */
    private void updatePlayingState(boolean isplaying) {
        int size = messages == null ? 0 : messages.size();
        if (size > 0) {
            MessageBean bean;
            for (int i = 0; i < size; i++) {
                bean = messages.get(i);
                if (bean != null) {
                    bean.setPlaying(isplaying);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void setupHook() {

    }

    // region 选择语言模块
    //调用界面A 选择语言
    public void openLanguageChooserA() {
        stopPlayback();
        Intent intent = new Intent(context, ChoiceOfflineLanguageActivity.class);
        intent.putExtra("CheckedLangId", langA.getId());
        intent.putIntegerArrayListExtra("allLangId", MessageConverter.collectLanguageIds(ConfigRepository.INSTANCE.getLocalLanguageList(context)));
        mView.launchActivityForResult(intent, 256);
    }

    //  调用界面B 选择语言
    public void openLanguageChooserB() {
        stopPlayback();
        Intent intent = new Intent(context, ChoiceOfflineLanguageActivity.class);
        intent.putExtra("CheckedLangId", langB.getId());
        intent.putIntegerArrayListExtra("allLangId", MessageConverter.getPairedLanguageIds(context, langA.getId()));
        mView.launchActivityForResult(intent, 257);
    }
    // endregion

    // region session控制模块

    public void startOfflineSession() {
        if (packetA != null && packetA.getState() == 4) {
            if (packetB != null && packetB.getState() == 4) {
                startSession();
                return;
            }
        }
        packetA = LocalLanguageUtil.findPacketByLangId(context, langA.getId());
        packetB = LocalLanguageUtil.findPacketByLangId(context, langB.getId());
        if (packetA != null && packetA.getState() == 4) {
            if (packetB != null && packetB.getState() == 4) {
                startSession();
                return;
            }
        }
        mView.showMessage(context.getString(R.string.offline_initing));
    }

    /**
     * Order matters here. switchLanguage starts recognition in A and stops playback before the
     * model's status becomes the session id. The request is then stored under that id, which event
     * handling relies on.
     */
    private void startSession() {
        /*
        * 开启离线翻译对话模式
        * */
        switchLanguage(true);
        sessionId=mModel.getStatus();
        sendConvRequest(true);
    }

    /**
     * With ready cached packets this starts from side B. After a fresh lookup it falls back to
     * startSession, which starts from side A.
     */
    public void restartOfflineSession() {
        if (packetA != null && packetA.getState() == 4) {
            if (packetB != null && packetB.getState() == 4) {
                switchLanguage(false);
                sessionId=mModel.getStatus();
                sendConvRequest(false);
                return;
            }
        }
        packetA = LocalLanguageUtil.findPacketByLangId(context, langA.getId());
        packetB = LocalLanguageUtil.findPacketByLangId(context, langB.getId());
        if (packetA != null && packetA.getState() == 4) {
            if (packetB != null && packetB.getState() == 4) {
                startSession();
                return;
            }
        }
        mView.showMessage(context.getString(R.string.offline_initing));
    }

    /* 从选择语言界面返回时进行处理
    */
    public void handleLanguageResult(Intent data, int reqCode) {
        Language lang = null;
        int id;

        if (data != null) {
            if (reqCode == 256) {
                /*
                *  选择A
                * */
                id = data.getIntExtra("CheckedLangId", Integer.parseInt(context.getString(R.string.default_offline_a_lang_id)));
                lang = MessageConverter.findLanguageById(context, id);
                langA = lang;
                mView.showLanguage(langA);
                if (!hasLanguagePair()) {
                    lang = MessageConverter.getPairedLanguage(context, langA);
                    if (lang != null) {
                        langB = lang;
                        mView.setLanguage(langB);
                    } else {
                        Logger.error("set defaultLocalLanguage B fail: getlanguage is null");
                    }
                }
            } else if (reqCode == 257) {
                /*
                * 重新选择B
                * */
                id = data.getIntExtra("CheckedLangId", Integer.parseInt(context.getString(R.string.default_offline_b_lang_id)));
                lang = MessageConverter.findLanguageById(context, id);
                langB = lang;
                mView.setLanguage(langB);
            }
            // Packets are re-resolved and both ids are saved as strings after either branch; a
            // null language skips its own packet lookup and save.
            if (langA != null) {
                packetA = LocalLanguageUtil.findPacketByLangId(context, langA.getId());
            }
            if (langB != null) {
                packetB = LocalLanguageUtil.findPacketByLangId(context, langB.getId());
            }
            if (langA != null) {
                OfflineLanguageSettings.getInstance(context).setOfflineLanguageA(String.valueOf(langA.getId()));
            }
            if (langB != null) {
                OfflineLanguageSettings.getInstance(context).setOfflineLanguageB(String.valueOf(langB.getId()));
            }
        }
    }

    private boolean hasLanguagePair() {
        return MessageConverter.isLanguagePair(context, langA, langB);
    }

    /**
     * A pending switch is consumed first, then the current language is updated, and only then is
     * the progress view shown and playback stopped.
     */
    private void switchLanguage(boolean ALanguageRecord) {
        applyPendingLanguage(ALanguageRecord);
        updateCurrentLanguage(ALanguageRecord);
        resetView();
    }

    private void resetView() {
        mView.showProgress();
        stopPlayback();
    }

    /**
     * Direction comes from currentLang when it matches A or B, and from isKeyA only when it
     * matches neither. For example, with currentLang equal to langB the source is B and the target
     * A, even if isKeyA is true. When A and B share an id the first branch wins.
     */
    private void sendConvRequest(boolean isKeyA) {
        ConvRequest convRequest = new ConvRequest();

        if (currentLang!=null&&currentLang.getId() == langA.getId()) {
            convRequest.setSrcLanguage(currentLang);
            convRequest.setTransLanguage(langB);
        } else if (currentLang!=null&&currentLang.getId() == langB.getId()) {
            convRequest.setSrcLanguage(currentLang);
            convRequest.setTransLanguage(langA);
        } else {
            if (isKeyA) {
                convRequest.setSrcLanguage(langA);
                convRequest.setTransLanguage(langB);
            } else {
                convRequest.setSrcLanguage(langB);
                convRequest.setTransLanguage(langA);
            }
        }
        convRequest.setSessionId(sessionId);
        convRequest.setKeyA(isKeyA);
        translator.addRequest(convRequest);
    }

    //  记录当前识别的语言，只有当两种语言的语言包都已经安装的时候，才会记录语言
    private void updateCurrentLanguage(Boolean ALanguage) {
        if (currentLang != null) {
            if (ALanguage) {
                if (currentLang.getId() != langA.getId()) {
                    Logger.debug("switch language to:" + langA.toString());
                    mModel.startRecognition(langA);
                    currentLang = langA;
                }
            } else {
                if (currentLang.getId() != langB.getId()) {
                    Logger.debug("switch language to:" + langB.toString());
                    mModel.startRecognition(langB);
                    currentLang = langB;
                }
            }
        } else {
            if (ALanguage) {
                mModel.startRecognition(langA);
                currentLang = langA;
                Logger.debug("switch language to:" + langA.toString());
            } else {
                mModel.startRecognition(langB);
                currentLang = langB;
                Logger.debug("switch language to:" + langB.toString());
            }
        }
        recognizing = false;
    }

    //  处理挂起的语言切换
    private void applyPendingLanguage(boolean ALanguage) {
        if (pendingSwitch) {
            if (ALanguage) {
                mModel.startRecognition(langA);
            } else {
                mModel.startRecognition(langB);
            }
            pendingSwitch=false;
        }
    }

    // endregion

    // region event control module
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvEvente(EventMessage msg) {
        if (msg.getMsgcode().equals("msg_asr_offline_success")){
            handleAsrResult((RecognitionResult2) msg.getContent());
        }else if (msg.getMsgcode().equals("msg_trans_offline_success")){
            if (translator.hasRequest(sessionId)) {
                ConvRequest convRequest = translator.getRequest(sessionId);
                // The request is removed after display so a repeated success event for the same
                // session finds nothing.
                showTranslation((TransRespone) msg.getContent(),convRequest);
                mView.hideLoading();
                translator.removeRequest(sessionId);
            } else if (isSessionActive(sessionId)) {
                if (translator.hasRequest(sessionId)) {
                    ConvRequest convRequest = findRequest(sessionId);
                    showTranslation((TransRespone) msg.getContent(),convRequest);
                    mView.hideLoading();
                    translator.removeRequest(sessionId);
                } else if (isSessionActive(sessionId)) {
                    showTranslation((TransRespone) msg.getContent(), null);
                }
            }
        } else if ("msg_asr_offline_fail".equals(msg.getMsgcode())||"msg_trans_fail".equals(msg.getMsgcode())) {
            // For both failure codes the event content is a session id. That request is dropped
            // and clicks are re-enabled; loading is hidden only while the view is empty, then
            // asr_fail is shown.
            int id = (int) msg.getContent();
            translator.removeRequest(id);
            recognizing=true;
            if (mView!=null){
                if (mView.isEmpty()){
                    mView.hideLoading();
                }
                mView.showMessage(context.getString(R.string.asr_fail));
            }
        } else if ("msg_ttsoffline_speak_start".equals(msg.getMsgcode())) {
            // Speech start and stop events carry the save id that addMessage and replayMessage
            // passed to speak.
            int saveid = (int) msg.getContent();
            setBeanPlaying(saveid, true);
        } else if ("msg_ttsoffline_speak_stop".equals(msg.getMsgcode())) {
            int saveid = (int) msg.getContent();
            setBeanPlaying(saveid, false);
        }
    }

    /**
     * Clears the playing flag on beans before the match, sets it on the matching save id, then
     * stops. With saved ids [1, 2, 3] and saveid 2, bean 1 becomes false, bean 2 takes the new
     * value and bean 3 is untouched. Nothing is redrawn when no id matches.
     */
    private void setBeanPlaying(int saveid, boolean isplaying) {
        int size = messages == null ? 0 : messages.size();
        if (size > 0) {
            MessageBean bean;
            boolean needrefresh = false;
            for (int i = 0; i < size; i++) {
                bean = messages.get(i);
                if (bean != null) {
                    if (bean.getSaveid() != null && bean.getSaveid() == saveid) {
                        Logger.info("playing bean："+bean.toString());
                        needrefresh = true;
                        bean.setPlaying(isplaying);
                        break;
                    }
                    bean.setPlaying(false);
                }
            }
            if (needrefresh) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Every partial result is appended to the current request. Only the last one starts
     * translation, using the full accumulated text.
     */
    private void handleAsrResult(RecognitionResult2 data) {
        appendAsrText(sessionId, data.getText());

        Logger.info("onConvEvent ASR result:" + data.getText());
        Logger.debug(" asrisLast:" + data.isLast());

        if (data.isLast()) {
            ConvRequest convRequest = findRequest(sessionId);
            if (convRequest!=null){
                Logger.info(convRequest.toString());
                translateAsr(convRequest, data);
            }else{
                Logger.debug("convRequest is null,can not translate");
            }
        }
    }

    /**
     * Concatenates onto earlier text, treating a null start as empty: "hel" then "lo" gives
     * "hello". Ids without a stored request are ignored.
     */
    private void appendAsrText(int id, String msg) {
        if (translator.hasRequest(id)) {
            ConvRequest convRequest = translator.getRequest(id);
            String asrText = convRequest.getMsg_asr();
            String message;
            if (asrText == null) {
                message = msg;
            } else {
                message = convRequest.getMsg_asr() + msg;
            }
            convRequest.setMsg_asr(message);
            translator.putRequest(id, convRequest);
        }
    }

    private ConvRequest findRequest(int id) {
        ConvRequest convRequest = null;
        if (translator.hasRequest(id)) {
            convRequest = translator.getRequest(id);
        }
        return convRequest;
    }

    /**
     * The target is the side opposite the recognized language; if the result matches neither A nor
     * B, the target passed on is null.
     */
    private void translateAsr(ConvRequest convRequest, RecognitionResult2 data) {
        String asrText = convRequest.getMsg_asr();
        Language transLang = null;
        if (data.getLanguage().getId() == langA.getId()) {
            transLang = langB;
        } else if (data.getLanguage().getId() == langB.getId()) {
            transLang = langA;
        }
        translateText(data, asrText, transLang);
    }

    /**
     * Empty accumulated text ends the session without translating: loading is hidden and the
     * request is dropped. Otherwise the session is marked active after sending, which stops
     * restartRecognition from scheduling another timeout for it.
     */
    private void translateText(RecognitionResult2 result, String localMsg, Language transLang) {
        Logger.info("translate params:sessionId:" + result.getSessionId() + " conv stt result:" + result.getText().toString() + " localMsg:" + localMsg);
        if (!TextUtils.isEmpty(localMsg)){
            requestTranslation(result, localMsg, transLang);
            setSessionActive(sessionId, true);
        }else{
            mView.hideLoading();
            translator.removeRequest(sessionId);
        }

    }

    /**
     * The result's text is replaced with the accumulated text, so the request carries the whole
     * utterance rather than the last fragment.
     */
    private void requestTranslation(RecognitionResult2 result, String localMsg, Language transLang) {
        result.setText(localMsg);
        TransRequest transRequest = new TransRequest(sessionId, result.getLanguage(), transLang, result.getText(), "");
        sendTranslation(transRequest);
    }

    /**
     * The hasTrans flag lets each stored request reach the model once; a request id with no stored
     * ConvRequest is always sent.
     */
    private void sendTranslation(TransRequest request) {
        if (request != null) {
            int __sessionId = request.getSession();
            ConvRequest convRequest = findRequest(__sessionId);
            if (convRequest != null) {
                if (!convRequest.isHasTrans()) {
                    convRequest.setHasTrans(true);
                    mModel.translate(request);
                }else{
                    Logger.debug("message had translate");
                }
            }else{
                mModel.translate(request);
            }
        }
    }

    /**
     * When A and B differ, the translation's target language decides the side. A target of B means
     * the speaker used A: isMy is true and the languages are (A, B). When they are equal, the
     * request's isKeyA decides instead. A target matching neither side adds nothing.
     */
    private void showTranslation(TransRespone transData,ConvRequest convRequest) {
        if (transData == null) {
            return;
        }
        if (convRequest == null) {
            return;
        }
        String msg_B_remote;
        String msg_A_remote;
        String msg_A_local;
        String msg_B_local;
        if (langA.getId() != langB.getId()) {
            if (transData.getDstLang() != null && transData.getDstLang().getId() == langB.getId()) {
                msg_A_remote = transData.getText();
                msg_A_local = convRequest.getMsg_asr();
                addMessage(true, msg_A_local, msg_A_remote, langA, langB, convRequest.getSessionId());
            } else if (transData.getDstLang() != null && transData.getDstLang().getId() == langA.getId()) {
                msg_B_remote = transData.getText();
                msg_B_local = convRequest.getMsg_asr();
                addMessage(false, msg_B_local, msg_B_remote, langB, langA, convRequest.getSessionId());
            }
        } else {
            if (convRequest.isKeyA()) {
                msg_A_remote = transData.getText();
                msg_A_local = convRequest.getMsg_asr();
                addMessage(true, msg_A_local, msg_A_remote, langA, langB, convRequest.getSessionId());
            } else {
                msg_B_remote = transData.getText();
                msg_B_local = convRequest.getMsg_asr();
                addMessage(false, msg_B_local, msg_B_remote, langB, langA, convRequest.getSessionId());
            }
        }
    }

    // 添加message 数据，并且进行播报
    private void addMessage(boolean isMy, String localMsg, String transMsg, Language langa, Language langb, int sessionId) {
        MessageBean messageBean;
        if (TextUtils.isEmpty(localMsg)||TextUtils.isEmpty(transMsg)){
            Logger.debug(" stt result or translate result is null");
            return;
        }

        if (!(PlaybackSettings.getInstance(context).isOfflineInit())) {
            PlaybackSettings.getInstance(context).setOfflineInit(true);
            mView.showRecordingState();
        }

        messageBean = MessageBean.createBean(context,isMy, langa, langb, localMsg, transMsg, sessionId);
        messageBean.setSaveid(saveMessage(messageBean));
        appendMessage(messageBean);
        speak(adapter.getItemCount(), transMsg, null, langb, true, messageBean.getSaveid().intValue());
    }

    /**
     * Returns the id from updateMessage, or null for a null bean; stored records get message type
     * 1.
     */
    private Long saveMessage(MessageBean bean) {
        Long id = null;
        if (bean != null) {
            ChatSaveMsgEntity msg = MessageConverter.toSaveEntity(bean);
            msg.setMsgType(1);
            msg.setMsgType(1);
            if (msg != null) {
                id = mModel.updateMessage(msg);
            }
        }
        return id;
    }

    // speak the given text
    public void speak(int position, String value, String file_dst, Language language, boolean needSaveFile, int save_id) {
        synthesize(file_dst, needSaveFile, save_id, value, language);
    }

    /**
     * Picks the mode: if the conversation activity is not on top, synthesize only; if it is on top
     * and no file is needed, speak only; otherwise speak and synthesize. A destination path is
     * built only for a non-empty file_dst.
     */
    private void synthesize(String file_dst, boolean needSaveFile, int sessionId, String value, Language language) {
        String dstpath = null;
        Synthesis_Type type;
        SynthRequestEntity entity;
        dstpath = !TextUtils.isEmpty(file_dst) ? ChatFilePaths.getFilePath(file_dst) : null;
        type = Synthesis_Type.MSG_SPEAK_SYNTHESIS;
        // 对话界面不在前台时只合成不播放
        if (!TopActivityChecker.isTopActivity(context, ConvSingleActivity.class.getName())) {
            type = Synthesis_Type.MSG_SYNTHESIS_ONLY;
        } else if (!needSaveFile) {
            type = Synthesis_Type.MSG_SPEAK_ONLY;
        }
        //发送播放
        entity = new SynthRequestEntity();
        entity.setSessionId(sessionId);
        entity.setDstFilePath(dstpath);
        entity.setValue(value);
        entity.setType(type);
        entity.setLanguage(language);
        mModel.synthesize(entity);
    }

    /**
     * The new last row is drawn through a full dataset refresh, and the progress view shown by
     * resetView is hidden.
     */
    private void appendMessage(MessageBean msg) {
        messages.add(msg);
        adapter.notifyItemChanged(messages.size(), msg);
        adapter.notifyDataSetChanged();
        mView.hideProgress();
    }

    /**
     * A session with no translation sent gets a timeout of 10 scheduled, plus a loading view if
     * recognition had been running. Clearing currentLang forces the next session to restart
     * recognition.
     */
    public void restartRecognition() {
        Logger.info("session:"+sessionId);
        if (!isSessionActive(sessionId)) {
            translator.scheduleTimeout(sessionId, 10);
            if (!recognizing){
                mView.showLoading();
            }
        }
        recognizing=true;
        currentLang=null;
        mModel.stopRecognition();
        mView.refresh();
    }

    /**
     * Unknown ids count as inactive.
     */
    public boolean isSessionActive(int sessionId) {
        if (sessionActive.containsKey(sessionId)) {
            return sessionActive.get(sessionId);
        }
        return false;
    }

    public void setSessionActive(int sessionId, boolean active) {
        sessionActive.put(sessionId, active);
    }

    /**
     * Drops the current request, so a later translation result for this session finds nothing to
     * display.
     */
    public void cancelTranslation() {
        translator.removeRequest(sessionId);
    }
    // endregion

    // region life cycle

    @Override
    public void onDestroy() {
        unregisterScreenReceiver();
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 释放离线模块
     * */
    public void releaseModel(){
        mModel.stopOfflineTask();
    }

    /**
     * Listens for screen off and on; registered from the constructor.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, filter);
    }

    // 取消注册广播
    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            try {
                context.unregisterReceiver(screenReceiver);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Turning the screen off stops any speech; screen on does nothing.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stopPlayback();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            }
        }
    };

    // endregion

    public boolean isRecognizing() {
        return recognizing;
    }

    /**
     * Turns on selection mode and returns the total item count, whichever way the selection went.
     */
    public int setAllSelected(boolean selected) {
        adapter.setSelectable(true);
        if (selected) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
        adapter.notifyDataSetChanged();
        return adapter.getItemCount();
    }

    /**
     * Leaves selection mode with nothing selected.
     */
    public void clearSelection() {
        adapter.setSelectable(false);
        adapter.deselectAll();
        adapter.notifyDataSetChanged();
    }

    // 删除选中的消息，返回剩余的消息个数
    public int toggleSelectAll() {
        List<MessageBean> msgs = adapter.getSelectedItems();
        if (msgs == null || msgs.size() <= 0) {
            return 0;
        }
        return deleteMessages(msgs);
    }

    public List<ChatSaveMsgEntity> getSavedMessages() {
        List<ChatSaveMsgEntity> msgs = ((OfflineModel)mModel).getAllMessages();
        return msgs;
    }

    public int getSelectedCount() {
        List<MessageBean> msgs = adapter.getSelectedItems();
        return msgs == null ? 0 : msgs.size();
    }

    /**
     * Each selected bean is deleted from storage by save id and removed from the list. If the list
     * empties, the newest page is reloaded from storage and handed to the adapter, so the returned
     * count is the reloaded size.
     */
    private int deleteMessages(List<MessageBean> msgs) {
        int size = msgs != null ? msgs.size() : 0;
        if (size > 0) {
            MessageBean msg;
            for (int i = 0; i < size; i++) {
                msg = msgs.get(i);
                mModel.deleteMessage(msg.getSaveid());
                messages.remove(msg);
            }

            adapter.deselectAll();
            if (messages.size() <= 0) {
                reloadMessages();
                adapter.setData(messages);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        return messages.size();
    }

    /**
     * Appends the newest page in reversed order, like loadMessages, into the existing list instead
     * of a new one.
     */
    private void reloadMessages() {
        int size;
        List<MessageBean> alllist = ((OfflineModel)mModel).getMessageBeans(-1);
        size = alllist == null ? 0 : alllist.size();
        if (size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                messages.add(alllist.get(i));
            }
        }
    }

}
