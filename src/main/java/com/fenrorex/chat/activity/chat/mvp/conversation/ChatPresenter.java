/*
 * Runs a two-language spoken conversation screen: it turns speech recognition results into
 * translated message rows, saves them, lists them and plays them back through speech synthesis. A
 * recording starts from startRecordingA or startRecordingB, which picks the recognition language,
 * stores a ConvRequest under the model's current session id and then waits for event-bus messages.
 * Recognized text is added to that request and sent for translation, and the translated reply
 * becomes a saved MessageBean that is appended to the list and synthesized. Event handlers run on
 * the main thread, while reverse translation and storage checks run on other threads and post back
 * through mainHandler. initialize must run before onResume and the list methods, which use the
 * adapter without a null check. onStart and onStop register and unregister the event bus, and
 * onDestroy unregisters the receivers the constructor registered.
 */
package com.fenrorex.chat.activity.chat.mvp.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;

import com.fenrorex.chat.ChatConfig;
import com.fenrorex.chat.R;
import com.fenrorex.chat.activity.chat.ConvSingleActivity;
import com.fenrorex.chat.activity.chat.mvp.ICheckCallback;
import com.fenrorex.chat.activity.chat.mvp.IReverseListener;
import com.fenrorex.chat.adapter.MessageAdapter;
import com.fenrorex.chat.history.LangSelHistoryRepository;
import com.fenrorex.chat.timeout.ClickThrottle;
import com.fenrorex.chat.timeout.ChatFilePaths;
import com.fenrorex.chat.timeout.LanguageLookup;
import com.fenrorex.chat.timeout.MessageConverter;
import com.fenrorex.chat.timeout.RequestTimeoutManager;
import com.fenrorex.chat.timeout.StorageChecker;
import com.fenrorex.chat.timeout.TopActivityChecker;
import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.entity.ConvRequest;
import com.fenrorex.chat.entity.EventMessage;
import com.fenrorex.chat.entity.LangSelHistoryEntity;
import com.fenrorex.chat.entity.MessageBean;
import com.fenrorex.chat.entity.SynthRequestEntity;
import com.fenrorex.common.activity.LanguageChoiceActivty;
import com.fenrorex.common.utils.FontSizeSettings;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.ai.recognizer.RecognizerReply;
import com.fenrorex.model.ai.translate.TranslateModel;
import com.fenrorex.model.ai.translate.TranslateReply;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.audio.NetworkUtils;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.translate.TransRequest;
import com.fenrorex.universal.mvp.BasePresenter;
import com.fenrorex.universal.thread.ThreadPoolManager;
import com.fenrorex.universal.thread.TimeoutScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat conversation presenter handling message flow and user interactions
 * Coordinates between Model (data) and View (UI) components
 */
public class ChatPresenter extends BasePresenter<OnlineModel, OnlineView> {

    // Session state management
    private ConcurrentHashMap<Integer, Boolean> sessionStates;
    /**
     * Built once in setupAdapter over the messages list, so every method that reads it without a
     * null check depends on initialize having run.
     */
    private MessageAdapter messageAdapter;
    /**
     * The adapter shows this list directly, and the presenter edits it and then notifies the
     * adapter. Each page from the model is stored in reverse of the order it arrives in, and new
     * messages are added at the end.
     */
    private List<MessageBean> messages;

    // Language configuration
    private Language languageA;
    /**
     * The two sides of the conversation, read from the model and checked against the supported
     * list in refreshLanguages.
     */
    private Language languageB;
    /**
     * The language recognition was last started with. stopSession sets it to null, so the next
     * start always restarts recognition.
     */
    private Language currentLanguage;

    // Application state
    private Context context;
    /**
     * Keeps the ConvRequest for each session id and reports timeouts through the listener set in
     * the constructor.
     */
    private RequestTimeoutManager sessionManager;
    /**
     * Set by a location-change event. The next recording start restarts recognition once in the
     * pressed side's language and then clears it.
     */
    private boolean languageChanged;
    /**
     * True from beginRecording until stopRecognitionIfActive. Item clicks are ignored while it is
     * set, and the language pickers stop recognition first.
     */
    private boolean recording = false;
    /**
     * Checked together with recording in startRecording. A new recording begins only when both are
     * false.
     */
    private boolean busy = false;
    /**
     * Written by the background thread in checkCapabilityAsync and false until the first check
     * finishes. It decides whether the synthesis-complete events update filePaths.
     */
    private boolean saveAudio = false;
    /**
     * Maps a message save id to the full path of its synthesized audio, so a replay can reuse an
     * existing file instead of synthesizing again.
     */
    private LongSparseArray<String> filePaths = new LongSparseArray<>();

    // Message management
    int sessionId = 256;
    /**
     * Recent language picks for each side. The delete-storage receiver rebuilds it.
     */
    private LangSelHistoryRepository historyStore;
    /**
     * Top row saved by deleteMessages before it removes rows, so loadMoreMessages still has a row
     * to page from once the list is empty.
     */
    private MessageBean firstMessage;

    // Threading and timing
    private Handler mainHandler = new Handler();
    /**
     * Set by the delete-storage receiver. onResume then reloads the languages once and clears it.
     */
    private boolean localeChanged = false;
    /**
     * The timer finds the message by save id, not by position, because rows can move while the
     * reverse translation runs. The lookup is posted to the main handler, where the list is changed.
     */
    private TimeoutScheduler<Long> replyTimer = new TimeoutScheduler<>(new TimeoutScheduler.TimeoutCallback<Long>() {
        @Override
        public void onTimeout(final Long messageId) {
            // Runs when no reverse reply cancelled the timer within the scheduled delay.
            Logger.i("timeout : " + messageId);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (messageAdapter != null) {
                        MessageBean messageBean = messageAdapter.findBySaveId(messageId);
                        if (messageBean != null) {
                            // Only the running flag is cleared. The reverse text stays empty, so
                            // the next tap on the row asks for the translation again.
                            messageBean.setReverseRunning(false);
                            int position = messageAdapter.indexOf(messageBean);
                            if (position >= 0) {
                                Logger.i("timeout notify refresh : " + position);
                                // refreshItem posts once more, so the row update runs after this
                                // runnable finishes.
                                refreshItem(position);
                            } else {
                                Logger.i("timeout position = -1");
                            }
                        } else {
                            Logger.i("tiemout bean is null");
                        }
                    }
                }
            });
        }
    });

    // Broadcast receivers
    private BroadcastReceiver deleteStorageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The store is rebuilt and languages are only marked for reload, because this receiver
            // runs outside the resume cycle and onResume applies the change.
            historyStore = new LangSelHistoryRepository(ChatPresenter.this.context);
            localeChanged = true;
        }
    };

    ///功能描述:初始化屏幕亮灭广播器
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen off stops all playback and synthesis. The screen-on branch does nothing.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                //熄灭录音和播放
                stopAllPlayback();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                //亮屏

            }
        }
    };


    /**
     * Registers both broadcast receivers against the given context at once. Only onDestroy
     * unregisters them.
     */
    public ChatPresenter(OnlineModel model, OnlineView rootview, Context context) {
        super(model, rootview);
        this.context = context;
        this.sessionManager = new RequestTimeoutManager(context);
        this.sessionStates = new ConcurrentHashMap<>();
        sessionManager.setTimeoutListener(new RequestTimeoutManager.TimeoutListener() {
            @Override
            public void onTimeout(int sessionId) {

                // After a session timeout, the failure text is shown and the loading view hidden
                // only when the view reports it is empty. Otherwise only a log line is written.
                if (mView.isEmpty()) {
                    Logger.d("onTimeOut isLoadingShow");
                    mView.showMessage(context.getString(R.string.asr_fail));
                    mView.hideLoading();
                } else {
                    Logger.d("onTimeOut isLoadingnotShow");
                }
            }
        });
        registerScreenReceiver();
        registerDeleteReceiver();
    }

    /**
     * @function: Register delete storage broadcast receiver
     */
    private void registerDeleteReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenrorex.kazuna.deleteStorageBroadcast");
        // Registered without an export flag on the given context and unregistered in onDestroy.
        context.registerReceiver(deleteStorageReceiver, filter);
    }

    /**
     * @function:Handle activity resume, refresh languages if needed
     */
    @Override
    public void onResume() {
        super.onResume();
        // Languages are reloaded here, not in the receiver, so the view is updated while the
        // screen is in front.
        if (localeChanged) {
            refreshLanguages();
            localeChanged = false;
        }

        int fontSize = FontSizeSettings.getInstance(context).getFontSize();

        // Font size is applied again on each resume, then the list is reloaded from the model so
        // that rows changed elsewhere show up.
        messageAdapter.setFontSize(fontSize);

        loadRecentMessages();
        mView.showPlaybackView();
    }

    /**
     * Clears the list and refills it with the page the model returns for -1, the same call
     * setupAdapter uses, reversed. For example, a model page [m3, m2, m1] becomes rows [m1, m2,
     * m3].
     */
    public void loadRecentMessages() {
        messages.clear();
        List<MessageBean> messageBeans = mModel.getMessageBeans(-1);
        int count = (messageBeans == null) ? 0 : messageBeans.size();

        if (count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                messages.add(messageBeans.get(i));
            }
        }

        messageAdapter.notifyDataSetChanged();
    }


    /**
     * @function: Initialize presenter components
     */
    public void initialize() {
        // Order matters: the adapter must exist before other methods touch it, and
        // refreshLanguages must set languageA before it is passed to stopService.
        historyStore = new LangSelHistoryRepository(context);
        setupAdapter();
        refreshLanguages();
        mModel.stopService(languageA);
    }

    /**
     * @function: Select or deselect all messages
     */
    public int toggleSelectAll(boolean isSelected) {
        // Selection mode is switched on in both branches. The return value is the total row count,
        // not the number of selected rows.
        MessageAdapter adapter = (MessageAdapter) messageAdapter;
        adapter.setSelectable(true);
        if (isSelected) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }

        messageAdapter.notifyDataSetChanged();
        return messageAdapter.getItemCount();
    }

    /**
     * @function: Exit selection mode and deselect all items
     */
    public void exitSelectMode() {
        // Turns selection mode off and clears every selection, then redraws all rows.
        MessageAdapter adapter = (MessageAdapter) messageAdapter;
        adapter.setSelectable(false);
        adapter.deselectAll();
        messageAdapter.notifyDataSetChanged();
    }


    /**
     * @function: Set check callback for message selection changes
     */
    public void setCheckCallback(ICheckCallback callback) {
        // Does nothing if called before initialize has built the adapter.
        if (messageAdapter != null) {
            messageAdapter.setCheckCallback(callback);
        }
    }

    /**
     * @function: Load more messages (pagination)
     */
    public void loadMoreMessages() {
        // hasMoreMessages only records that an anchor row existed. An empty page still counts, so
        // the no-more text appears only when there is neither a top row nor a saved firstMessage.
        boolean hasMoreMessages = false;

        if (messageAdapter.getItemCount() > 0) {
            // Get the oldest message in current list
            MessageBean lastMessage = messageAdapter.getItemAtPosition(0);
            if (lastMessage != null) {
                // Row 0 is the oldest row shown, so older history is requested relative to its
                // save id.
                prependHistory(lastMessage);
                hasMoreMessages = true;
            }
        } else if (firstMessage != null) {
            // The list is empty after a delete, so paging continues from the row that was at the
            // top before the delete.
            prependHistory(firstMessage);
            mView.showPlaybackView();
            hasMoreMessages = true;
        }

        if (!hasMoreMessages) {
            mView.showMessage(context.getString(R.string.chat_no_more_msg));
        }
    }

    /**
     * @function: Prepend historical messages to the list
     */
    private void prependHistory(MessageBean lastMessage) {
        // Inserts each item of the page at index 0, so the page ends up reversed above the current
        // rows. For example, page [m5, m4] over rows [m6] gives [m4, m5, m6].
        List<MessageBean> historyMessages = mModel.getMessageBeans(lastMessage.getSaveid());
        int size = historyMessages == null ? 0 : historyMessages.size();

        if (size > 0) {
            for (int i = 0; i <= size - 1; i++) {
                messages.add(0, historyMessages.get(i));
            }
            // One range insert of size rows at position 0 lets the adapter shift the existing rows
            // down.
            messageAdapter.notifyItemRangeInserted(0, size);
        }
    }

    private void setupAdapter() {
        // A new list object is created here. Later methods add to and remove from this same
        // object, and that works only while the adapter was built over it.
        messages = new ArrayList<>();
        List<MessageBean> allMessages = mModel.getMessageBeans(-1);
        int count = (allMessages == null) ? 0 : allMessages.size();

        if (count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                messages.add(allMessages.get(i));
            }
        }

        messageAdapter = new MessageAdapter(context, messages, true);
        mView.setAdapter(messageAdapter);
        // Shows the newest row, which is the last one after the reversal above.
        mView.scrollToBottom();

        messageAdapter.setListener(new MessageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Taps are dropped while recording so that playback never overlaps capture. Each
                // view id is throttled to one action per 500 ms.
                if (!isRecording()) {
                    if (v.getId() == R.id.linear_content) {
                        // Prevent repeated clicks
                        if (!ClickThrottle.isRepeatClickWithin(v.getId(), 500)) {
                            replayMessage(position);
                        }
                    } else if (v.getId() == R.id.rt_collection) {
                        // Prevent repeated clicks
                        if (!ClickThrottle.isRepeatClickWithin(v.getId(), 500)) {
                            toggleCollection(position);
                        }
                    }
                } else {
                    Logger.d(" replay fail: is recording ");
                }
            }
        });

        messageAdapter.setReverseListener(new IReverseListener() {
            @Override
            public void onClick(MessageBean bean) {
                // Nothing happens if the bean is no longer in the adapter.
                int position = messageAdapter.indexOf(bean);
                if (position != -1) {
                    Logger.i("notify position refresh : " + position);
                    String reverseMsg = bean.getReverseMessage();
                    bean.setShowReverseMessage(true);

                    // Cached reverse text is shown at once, with no network call.
                    if (reverseMsg != null && reverseMsg.length() > 0) {
                        messageAdapter.notifyItemChanged(position);
                        refreshIfLast(position);
                    } else {
                        bean.setReverseRunning(true);
                        // The timer only clears the running flag if no reply arrives within 6000
                        // ms. A reply that arrives later still stores and shows its text.
                        replyTimer.schedule(bean.getSaveid(), 6000);
                        requestReverseTranslation(bean.getSaveid());
                    }
                }
            }
        });
    }

    /**
     * Hides the progress view only when position is the last row and greater than 0. Position 0 in
     * a one-row list and -1 leave it unchanged.
     */
    private void refreshIfLast(int position) {
        if (messageAdapter != null && position > 0) {
            int maxIndex = messageAdapter.getItemCount() - 1;
            if (maxIndex == position && mView != null) {
                mView.hideProgress();
            }
        }
    }

    private void requestReverseTranslation(long messageId) {
        // The message is looked up by save id on the calling thread, where the list is changed.
        final MessageBean bean = (messageAdapter != null) ? messageAdapter.findBySaveId(messageId) : null;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a shared pool thread, and translate() returns its reply on this same
                // thread. The position is found again on the main thread because it may have
                // changed.
                if (messageAdapter != null) {
                    // Session -1 is passed. Source and destination are the bean's translation and
                    // recognition languages, so the text is translated back into the language it
                    // was spoken in.
                    TranslateModel.TranslateRequestBuilder builder = TranslateModel.TranslateModelCompanion.obtain(context);
                    builder.setSession(-1);
                    builder.setSrcLang(bean.getTransLanguage().getId());
                    builder.setDstLang(bean.getRecogLanguage().getId());
                    builder.setText(bean.getTransMessage());

                    TranslateReply reverseReply = builder.build().translate();

                    if (reverseReply != null) {
                        // The timer is cancelled only when a reply came back.
                        if (replyTimer != null) {
                            replyTimer.cancel(bean.getSaveid());
                        }
                        String reverseMsg = reverseReply.getResultText();
                        // The flag and text are set before the post so that the refresh on the
                        // main thread draws them.
                        bean.setReverseRunning(false);
                        bean.setReverseMessage(reverseMsg);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                int position = messageAdapter.indexOf(bean);
                                if (position >= 0) {
                                    refreshItem(position);
                                }
                                // When the row is gone, position is -1 and refreshIfLast does
                                // nothing.
                                refreshIfLast(position);
                            }
                        });
                        // Persists the reverse text to the stored record from the pool thread,
                        // after the refresh has been posted.
                        saveReverseMessage(bean);
                    }
                }
            }
        });
    }

    /**
     * Always posts rather than notifying at once, so callers on any thread reach the adapter on
     * the handler's thread.
     */
    private void refreshItem(int position) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (messageAdapter != null) {
                        messageAdapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }

    private ThreadPoolExecutor getExecutor() {
        return ThreadPoolManager.Companion.getInstance().getCommonExecutor();
    }

    /**
     * @function: Refresh language settings from model and update view
     */
    public void refreshLanguages() {
        // The model's stored languages are replaced by fallback defaults when they are not in the
        // supported list, then the view shows A and B.
        languageA = mModel.getSourceLanguage();
        languageB = mModel.getTargetLanguage();

        // Validate language configuration
        languageA = validateLanguageA(languageA);
        languageB = validateLanguageB(languageB);

        mView.showLanguage(languageA);
        mView.setLanguage(languageB);
    }

    /**
     * @function: Start recording for speaker A
     */
    public void startRecordingA() {
        // Recognition is started first, then the session id is read from the model, and the
        // request is stored under that id.
        boolean isNetworkAvailable = NetworkUtils.INSTANCE.isNetworkConnected(context);
        if (isNetworkAvailable) {
            startRecording(true);
            sessionId = mModel.getStatus();
            sendConvRequest(true);
        } else {
            // Offline, no recognition starts and no request is stored.
            mView.showMessage(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * @function: Start recording for speaker B
     */
    public void startRecordingB() {
        // Same steps as startRecordingA, but for speaker B.
        boolean isNetworkAvailable = NetworkUtils.INSTANCE.isNetworkConnected(context);
        if (isNetworkAvailable) {
            startRecording(false);
            sessionId = mModel.getStatus();
            sendConvRequest(false);
        } else {
            mView.showMessage(context.getResources().getString(R.string.network_error));
        }
    }

    /**
     * The source is the language recognition is running in, and the target is the other side. When
     * currentLanguage is B or null, the target is A. When A and B share an id, the target is
     * always B.
     */
    private void sendConvRequest(boolean isA) {
        ConvRequest request = new ConvRequest();
        request.setSrcLanguage(currentLanguage);

        if (currentLanguage != null && currentLanguage.getId() == languageA.getId()) {
            request.setTransLanguage(languageB);
        } else {
            request.setTransLanguage(languageA);
        }

        request.setSessionId(sessionId);
        request.setKeyA(isA);
        // The request stays in the manager until a translation, failure or timeout path removes
        // it.
        sessionManager.addRequest(request);
    }

    /**
     * @function: Open language choice activity for language A selection
     */
    public void chooseLanguageA() {
        // Stops a running recognition and all playback before the picker opens. The result comes
        // back to the view under request code 257, while side B uses 258.
        if (recording) {
            mModel.stopRecognition();
            mView.refresh();
        }

        stopAllPlayback();
        Intent languageIntent = new Intent(context, LanguageChoiceActivty.class);
        List<Language> allLanguages = ConfigRepository.INSTANCE.getLanguageList(context);

        // History ids no longer in the supported list are dropped, and the current pick is marked
        // with CheckedLangId.
        languageIntent.putIntegerArrayListExtra("HistoryLangId",
                filterHistoryLanguages(historyStore.getRecentALangs(), allLanguages));
        languageIntent.putExtra("CheckedLangId", languageA.getId());
        languageIntent.putIntegerArrayListExtra("allLangId",
                MessageConverter.toIdList(MessageConverter.sortLanguages(context, allLanguages)));

        mView.launchActivityForResult(languageIntent, 257);
    }

    /**
     * Clears playing flags in the list, then calls the model's stopPlayback and stopRecording. It
     * runs before new recordings, replays and language picks, on screen off and in onStop.
     */
    public void stopAllPlayback() {
        Logger.i("stopAllPlay");
        stopPlaybackIndicators();
        resetRecognizer();
        stopSynthesis();
    }

    /**
     * @function: Delete selected messages
     */
    public int deleteSelectedMessages() {
        // Returns 0 when nothing is selected, even if the list has rows. Otherwise it returns the
        // row count after the delete.
        List<MessageBean> copyBeans = messageAdapter.getSelectedItems();
        int remainingCount = 0;

        if (copyBeans != null && copyBeans.size() > 0) {
            remainingCount = deleteMessages(copyBeans);
        }

        return remainingCount;
    }

    public List<ChatSaveMsgEntity> getSavedMessages() {
        return mModel.getAllMessages();
    }


    /**
     * @function:Get number of selected messages
     */
    public int getSelectedCount() {
        // Counts the adapter's selected items, and treats a null result as 0.
        List<MessageBean> beans = messageAdapter.getSelectedItems();
        return beans == null ? 0 : beans.size();
    }

    /**
     * @function: Delete messages from database and adapter
     */
    private int deleteMessages(List<MessageBean> messageBeans) {
        // Saves the top row before removing anything, so loadMoreMessages can page from it after
        // the list empties.
        firstMessage = messageAdapter.getItemAtPosition(0);
        int count = (messageBeans == null) ? 0 : messageBeans.size();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                MessageBean bean = messageBeans.get(i);
                // Each bean is deleted from the model by save id and then removed from the list by
                // equality.
                mModel.deleteMessage(bean.getSaveid());
                messages.remove(bean);
            }

            ((MessageAdapter) messageAdapter).deselectAll();

            // When every row was removed, the list is refilled with the model's first page and
            // passed to setData. Otherwise one full refresh redraws the remaining rows.
            if (messages.size() <= 0) {
                reloadFromDb();
                ((MessageAdapter) messageAdapter).setData(messages);
            } else {
                messageAdapter.notifyDataSetChanged();
            }
        }

        // This counts the list after any reload, so it can be greater than 0 even when every shown
        // row was deleted.
        return messages.size();
    }

    /**
     * Adds to the existing list without clearing it, which is why deleteMessages calls it only
     * once the list is empty.
     */
    private void reloadFromDb() {
        List<MessageBean> allMessages = mModel.getMessageBeans(-1);
        int count = (allMessages == null) ? 0 : allMessages.size();

        if (count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                messages.add(allMessages.get(i));
            }
        }
    }

    /**
     * @function: Stop playback indicators for all messages
     */
    private void stopPlaybackIndicators() {
        // Only rows whose playing flag changed are notified.
        MessageAdapter adapter = (MessageAdapter) messageAdapter;
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                MessageBean bean = adapter.getItem(i);
                if (bean != null && bean.isPlaying()) {
                    bean.setPlaying(false);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * @function: Filter history languages to include only supported languages
     */
    private ArrayList<Integer> filterHistoryLanguages(List<LangSelHistoryEntity> historyLangs,
                                                      List<Language> supportedLangs) {
        // Keeps the history ids found in the supported list, in history order. For example,
        // history [3, 9, 5] with supported ids {3, 5} gives [3, 5].
        ArrayList<Integer> filteredIds = new ArrayList<>();

        if (historyLangs != null && historyLangs.size() > 0) {
            for (int i = 0; i < historyLangs.size(); i++) {
                if (supportedLangs != null && supportedLangs.size() > 0) {
                    for (int j = 0; j < supportedLangs.size(); j++) {
                        if (historyLangs.get(i).getLang_id() == supportedLangs.get(j).getId()) {
                            filteredIds.add(historyLangs.get(i).getLang_id());
                        }
                    }
                }
            }
        }

        return filteredIds;
    }

    /**
     * language must not be null, since its id is read. If its id is not in the supported list, the
     * language whose id is stored in the resource chat_lang_jp_id is returned instead.
     */
    private Language validateLanguageA(Language language) {
        boolean isSupported = false;
        List<Language> supportedLanguages = ConfigRepository.INSTANCE.getLanguageList(context);

        for (Language supported : supportedLanguages) {
            if (supported.getId() == language.getId()) {
                isSupported = true;
                break;
            }
        }

        if (isSupported) {
            return language;
        } else {
            return LanguageLookup.findLanguage(
                    Integer.parseInt(context.getString(R.string.chat_lang_jp_id)), context);
        }
    }

    /**
     * Same check as validateLanguageA, but the fallback id comes from the resource
     * chat_lang_en_id.
     */
    private Language validateLanguageB(Language language) {
        boolean isSupported = false;
        List<Language> supportedLanguages = ConfigRepository.INSTANCE.getLanguageList(context);

        for (Language supported : supportedLanguages) {
            if (supported.getId() == language.getId()) {
                isSupported = true;
                break;
            }
        }

        if (isSupported) {
            return language;
        } else {
            return LanguageLookup.findLanguage(
                    Integer.parseInt(context.getString(R.string.chat_lang_en_id)), context);
        }
    }

    /**
     * Launch language choice activity for language B selection
     */
    public void chooseLanguageB() {
        // Mirror of chooseLanguageA for side B, using B's history and request code 258.
        if (recording) {
            mModel.stopRecognition();
            mView.refresh();
        }

        stopAllPlayback();
        Intent languageIntent = new Intent(context, LanguageChoiceActivty.class);
        List<Language> allLanguages = ConfigRepository.INSTANCE.getLanguageList(context);

        languageIntent.putIntegerArrayListExtra("HistoryLangId",
                filterHistoryLanguages(historyStore.getRecentBLangs(), allLanguages));
        languageIntent.putExtra("CheckedLangId", languageB.getId());
        languageIntent.putIntegerArrayListExtra("allLangId",
                MessageConverter.toIdList(MessageConverter.sortLanguages(context, allLanguages)));

        mView.launchActivityForResult(languageIntent, 258);
    }

    /**
     * Stop current recording session
     *
     * @param showLoading Whether to show loading indicator
     */
    public void stopSession(boolean showLoading) {
        // A session becomes active only after its text was sent for translation. Before that,
        // stopping schedules a timeout for it with the value 10, and loading is shown only if a
        // recording ran and the caller asked for it.
        if (!isSessionActive(sessionId)) {
            sessionManager.scheduleTimeout(sessionId, 10);

            if (showLoading && recording) {
                mView.showLoading();
            }
        }

        // Clearing the language makes the next start restart recognition, even for the same side.
        currentLanguage = null;
        mView.refresh();
        stopRecognitionIfActive();
    }

    /**
     * Clearing the flag before stopping lets item taps work again.
     */
    private void stopRecognitionIfActive() {
        if (recording) {
            recording = false;
            mModel.stopRecognition();
        }
    }

    /**
     * Recognition is started or switched before the flags are checked, so a start during a
     * recording still changes the language but does not call beginRecording again.
     */
    private void startRecording(boolean isLanguageA) {
        applyPendingLanguage(isLanguageA);
        switchLanguage(isLanguageA);

        if (!recording && !busy) {
            beginRecording();
        }
    }

    /**
     * The flag is set before stopAllPlayback, so item taps are already blocked while playback
     * stops.
     */
    private void beginRecording() {
        recording = true;
        mView.showProgress();
        stopAllPlayback();
        checkCapabilityAsync();
    }

    /**
     * Starts a new thread on each call. From that thread it writes saveAudio and calls
     * mView.showMessage when space is short.
     */
    private void checkCapabilityAsync() {
        new Thread() {
            @Override
            public void run() {
                boolean hasEnoughSpace = StorageChecker.hasEnoughSpace(context);
                if (!hasEnoughSpace) {
                    mView.showMessage(context.getString(R.string.conv_no_cap));
                    saveAudio = false;
                } else {
                    saveAudio = true;
                }
            }
        }.start();
    }

    public void setSourceLanguageId(int languageId) {
        mModel.setSourceLanguageId(languageId);
    }

    public void setTargetLanguageId(int languageId) {
        mModel.setTargetLanguageId(languageId);
    }

    /**
     * Only calls mModel.stopPlayback.
     */
    private void resetRecognizer() {
        mModel.stopPlayback();
    }

    /**
     * Restarts recognition only when no language is set or the pressed side differs by id. For
     * example, with A current, pressing A does nothing, and pressing B restarts recognition with
     * B.
     */
    private void switchLanguage(Boolean isLanguageA) {
        if (currentLanguage != null) {
            if (isLanguageA) {
                if (currentLanguage.getId() != languageA.getId()) {
                    Logger.d("switch language to:" + languageA.toString());
                    mModel.startRecognition(languageA);
                    currentLanguage = languageA;
                }
            } else {
                if (currentLanguage.getId() != languageB.getId()) {
                    Logger.d("switch language to:" + languageB.toString());
                    mModel.startRecognition(languageB);
                    currentLanguage = languageB;
                }
            }
        } else {
            if (isLanguageA) {
                mModel.startRecognition(languageA);
                currentLanguage = languageA;
                Logger.d("switch language to:" + languageA.toString());
            } else {
                mModel.startRecognition(languageB);
                currentLanguage = languageB;
                Logger.d("switch language to:" + languageB.toString());
            }
        }
    }

    /**
     * Restarts recognition once for the pressed side after a location change. switchLanguage runs
     * afterwards and may start it a second time.
     */
    private void applyPendingLanguage(boolean isLanguageA) {
        if (languageChanged) {
            if (isLanguageA) {
                mModel.startRecognition(languageA);
            } else {
                mModel.startRecognition(languageB);
            }
            languageChanged = false;
        }
    }

    /**
     * Only calls mModel.stopRecording.
     */
    public void stopSynthesis() {
        mModel.stopRecording();
    }

    /**
     * Drops the stored request for the current session id, so later events for it are ignored.
     */
    public void cancelSession() {
        sessionManager.removeRequest(sessionId);
    }

    /**
     * Toggle collection status for message at specified position
     *
     * @param position Message position in adapter
     */
    private void toggleCollection(int position) {
        // position indexes messages directly, so it must match the adapter's row order.
        MessageBean bean = messages.get(position);

        if (bean != null) {
            if (!bean.isCollection()) {
                // Add to collection
                if (mModel.getCollectionCount() < 5000) {
                    CollectionEntity collectionEntity = MessageConverter.toCollectionEntity(bean);
                    collectionEntity.setMsgType(0);

                    Long collectionId = mModel.saveCollection(collectionEntity);
                    ChatSaveMsgEntity messageEntity = mModel.getMessage(bean.getSaveid());

                    // The row is marked collected only when the collection was saved and the
                    // stored message record was found.
                    if (messageEntity != null && collectionId != null) {
                        // Update collection status in history
                        messageEntity.setCollection(true);
                        messageEntity.setCollectionId(collectionId);
                        mModel.saveMessage(messageEntity);

                        bean.setCollection(true);
                        bean.setCollectionId(collectionId);
                        messageAdapter.notifyItemChanged(position);
                    }
                } else {
                    mView.showMessage(context.getString(R.string.collect_full));
                }
            } else {
                // Remove from collection
                CollectionEntity collection = mModel.getCollection(bean.getCollectionId());

                if (collection != null) {
                    // Removal goes through updateCollection on the fetched entity, and then the
                    // message record is unmarked.
                    mModel.updateCollection(collection);

                    ChatSaveMsgEntity messageEntity = mModel.getMessage(bean.getSaveid());
                    if (messageEntity != null) {
                        messageEntity.setCollection(false);
                        messageEntity.setCollectionId(null);
                        mModel.saveMessage(messageEntity);
                    }

                    bean.setCollection(false);
                    bean.setCollectionId(null);
                    messageAdapter.notifyItemChanged(position);
                }
                Logger.i("bean has collection");
            }
        }
    }

    /**
     * Replays the translated text. The int session id is the save id narrowed to int, or 0 when
     * there is none. A null file name makes playMessageAudio generate one unless a path is already
     * cached.
     */
    void replayMessage(int position) {
        MessageBean soundBeanA = messages.get(position);

        if (soundBeanA != null) {
            Language language = soundBeanA.getTransLanguage();
            stopAllPlayback();

            int sessionId = (soundBeanA.getSaveid() != null) ? soundBeanA.getSaveid().intValue() : 0;
            Logger.i("session id : " + soundBeanA.getSessionId() + " position : " + position +
                    " file : " + soundBeanA.getTransMessage());

            playMessageAudio(soundBeanA.getSaveid(), messages.get(position).getTransMessage(),
                    null, language, saveAudio, sessionId);
        } else {
            Logger.d("replay failed messageBean is null");
        }
    }

    @Override
    public void onStart() {
        // onStart can run many times, so it registers only when not registered yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering first keeps the events produced by stopping from reaching this presenter.
        super.onStop();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Stops the session without the loading view, then stops all playback.
        stopSession(false);
        stopAllPlayback();
    }

    @Override
    public void onDestroy() {
        // Unregisters the screen receiver, drops all pending requests, cancels every
        // reverse-translation timer and unregisters the delete receiver.
        super.onDestroy();
        unregisterScreenReceiver();


        if (sessionManager != null) {
            sessionManager.clearRequests();
        }

        if (replyTimer != null) {
            replyTimer.cancelAll();
        }

        if (deleteStorageReceiver != null) {
            context.unregisterReceiver(deleteStorageReceiver);
        }
    }

    /**
     * Handle conversation events from event bus
     *
     * @param msg Event message containing conversation data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvEvente(EventMessage msg) {
        // Non-empty text is added to the current request and sent for translation. Empty text
        // shows the failure message and drops the request.
        if (msg.getMsgcode().equals("msg_asr")) {
            RecognizerReply reply = (RecognizerReply) msg.getContent();
            Logger.i("event asr result : " + reply.getText());

            if (!TextUtils.isEmpty(reply.getText())) {
                handleAsrResult(reply);
            } else {
                mView.showMessage(context.getString(R.string.asr_fail));
                mView.hideLoading();
                if (sessionManager.hasRequest(sessionId)) {
                    sessionManager.removeRequest(sessionId);
                }
            }
        } else if (msg.getMsgcode().equals("msg_trans_success")) {
            // With a pending request, the translation becomes a message and the request is
            // removed. With only an active session, handleTranslation gets null and returns
            // without adding anything.
            if (sessionManager.hasRequest(sessionId)) {
                ConvRequest convRequest = getConvRequest(sessionId);
                handleTranslation((TranslateReply) msg.getContent(), convRequest);
                mView.hideLoading();
                sessionManager.removeRequest(sessionId);
            } else if (isSessionActive(sessionId)) {
                handleTranslation((TranslateReply) msg.getContent(), null);
            }
        } else if ("msg_trans_fail".equals(msg.getMsgcode()) ||
                "msg_asr_failure".equals(msg.getMsgcode())) {
            // This local id hides the field, so only a failure for an id that still has a request
            // is reported.
            int sessionId = (Integer) msg.getContent();
            if (sessionManager.hasRequest(sessionId)) {
                mView.hideLoading();
                sessionManager.removeRequest(sessionId);
                mView.showMessage(context.getString(R.string.asr_fail));
            }
        } else if ("msg_synthesis_complete_pcm".equals(msg.getMsgcode())) {
            String dstfilepath = (String) msg.getContent();
            // Maps the finished file back to the .wav path stored when synthesis was requested.
            // For example, content /x/a.pcm gives /x/a.wav, and the entry holding /x/a.wav is then
            // pointed at /x/a.pcm.
            String tempString = dstfilepath.substring(0, dstfilepath.lastIndexOf(".")) + ".wav";
            if (saveAudio) {
                long key = StorageChecker.findKeyByValue(filePaths, tempString);
                if (key != -1) {
                    filePaths.put(key, dstfilepath);
                }
            }

            // Checks storage again after each file is written, so saveAudio follows the free
            // space.
            checkCapabilityAsync();
        } else if ("msg_synthesis_complete_mp3".equals(msg.getMsgcode())) {
            String dstfilepath = (String) msg.getContent();
            String tempString = dstfilepath.substring(0, dstfilepath.lastIndexOf(".")) + ".wav";
            if (saveAudio) {
                long key = StorageChecker.findKeyByValue(filePaths, tempString);
                if (key != -1) {
                    filePaths.put(key, dstfilepath);
                }
            }

            checkCapabilityAsync();
        } else if ("msg_asr_networkerror".equals(msg.getMsgcode())) {
        } else if ("msg_location_change".equals(msg.getMsgcode())) {
            // Only marks the change. The next recording start applies it.
            languageChanged = true;
        } else if ("msg_CLOUD_fail".equals(msg.getMsgcode())) {
        }
    }

    /**
     * Handle TTS synthesis events
     *
     * @param msg Event message containing synthesis data
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynthesisEvent(EventMessage msg) {
        // The event content must be an Integer save id, because it is cast to int.
        if ("msg_tts_speak_start".equals(msg.getMsgcode())) {
            int saveId = (int) msg.getContent();
            updatePlayingState(saveId, true);
        } else if ("msg_tts_speak_stop".equals(msg.getMsgcode())) {
            int saveId = (int) msg.getContent();
            updatePlayingState(saveId, false);
        }
    }

    /**
     * Rows before the match are set to not playing, the match gets isPlaying, and rows after it
     * keep their flags. For example, ids [1, 2, 3] with saveId 2 clears row 1, sets row 2 and
     * leaves row 3 unchanged.
     */
    private void updatePlayingState(int saveId, boolean isPlaying) {
        int count = (messages == null) ? 0 : messages.size();

        if (count > 0) {
            boolean shouldNotify = false;

            for (int i = 0; i < count; i++) {
                MessageBean bean = messages.get(i);
                if (bean != null) {
                    if (bean.getSaveid() != null && bean.getSaveid().intValue() == saveId) {
                        Logger.i("playing bean\uff1a" + bean.toString());
                        shouldNotify = true;
                        bean.setPlaying(isPlaying);
                        break;
                    } else {
                        bean.setPlaying(false);
                    }
                }
            }

            // The list is redrawn only when a row matched.
            if (shouldNotify) {
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    private void handleAsrResult(RecognizerReply data) {
        // The text is added before the request is read, so the request already holds the whole
        // recognized text.
        appendAsrText(sessionId, data.getText());
        ConvRequest request = getConvRequest(sessionId);
        Logger.d("parserASRResult : " + ((request == null) ? "null" : request.toString()));

        if (request == null) {
            return;
        }
        dispatchTranslation(request, data);
    }

    /**
     * The target is B when the reply language is A, and A when it is B. Any other id gives a null
     * target. If A and B share an id, the target is B.
     */
    private void dispatchTranslation(ConvRequest request, RecognizerReply data) {
        String localRecognitionResult = request.getMsg_asr();
        Language targetLanguage = null;

        if (data.getLangId() == languageA.getId()) {
            targetLanguage = languageB;
        } else if (data.getLangId() == languageB.getId()) {
            targetLanguage = languageA;
        }

        requestTranslation(data, localRecognitionResult, targetLanguage);
    }


    private void requestTranslation(RecognizerReply data, String localRecognitionResult, Language transLanguage) {
        Logger.d("translate params:sessionId:" + data.getSession() + " conv stt result:"
                + data.getText().toString() + " localMsg:" + localRecognitionResult);

        // The request's accumulated text is sent, not only the latest piece, and the session is
        // then marked active so stopSession skips its timeout.
        if (!TextUtils.isEmpty(localRecognitionResult)) {
            sendTransRequest(data, localRecognitionResult, transLanguage);
            setSessionActive(sessionId, true);
        } else {
            mView.hideLoading();
            sessionManager.removeRequest(sessionId);
        }
    }

    private void sendTransRequest(RecognizerReply data, String localRecognitionResult, Language transLanguage) {
        // The source language is looked up from the reply's language id, and the last argument is
        // an empty string.
        TransRequest transRequest = new TransRequest(sessionId,
                LanguageLookup.findLanguage(data.getLangId(), context),
                transLanguage, localRecognitionResult, "");
        mModel.translate(transRequest);
    }

    /**
     * Pieces are joined with no separator, so "ab" followed by "cd" gives "abcd". The request is
     * stored again after the change.
     */
    private void appendAsrText(int sessionId, String newText) {
        if (sessionManager.hasRequest(sessionId)) {
            ConvRequest request = sessionManager.getRequest(sessionId);

            if (request.getMsg_asr() == null) {
                request.setMsg_asr(newText);
            } else {
                String appendedText = request.getMsg_asr() + newText;
                request.setMsg_asr(appendedText);
            }

            sessionManager.putRequest(sessionId, request);
        }
    }

    /**
     * Returns null when no request is stored for the id.
     */
    private ConvRequest getConvRequest(int sessionId) {
        if (sessionManager.hasRequest(sessionId)) {
            return sessionManager.getRequest(sessionId);
        }
        return null;
    }

    /**
     * With two different languages, the side is chosen by the reply's source language, and a
     * source matching neither side adds nothing. With equal languages, the side is chosen by the
     * request's keyA flag.
     */
    private void handleTranslation(TranslateReply transData, ConvRequest convRequest) {
        if (transData != null && convRequest != null) {
            if (languageA.getId() != languageB.getId()) {
                if (transData.getSrcLangId() == languageA.getId()) {
                    String msg_A_remote = transData.getResultText();
                    String msg_A_local = convRequest.getMsg_asr();
                    addMessage(true, msg_A_local, msg_A_remote, convRequest.getSrcLanguage(),
                            convRequest.getTransLanguage(), convRequest.getSessionId());
                } else if (transData.getSrcLangId() == languageB.getId()) {
                    String msg_B_remote = transData.getResultText();
                    String msg_B_local = convRequest.getMsg_asr();
                    addMessage(false, msg_B_local, msg_B_remote, convRequest.getSrcLanguage(),
                            convRequest.getTransLanguage(), convRequest.getSessionId());
                }
            } else {
                if (convRequest.isKeyA()) {
                    String msg_A_remote = transData.getResultText();
                    String msg_A_local = convRequest.getMsg_asr();
                    addMessage(true, msg_A_local, msg_A_remote, convRequest.getSrcLanguage(),
                            convRequest.getTransLanguage(), convRequest.getSessionId());
                } else {
                    String msg_B_remote = transData.getResultText();
                    String msg_B_local = convRequest.getMsg_asr();
                    addMessage(false, msg_B_local, msg_B_remote, convRequest.getSrcLanguage(),
                            convRequest.getTransLanguage(), convRequest.getSessionId());
                }
            }
        }
    }

    private void addMessage(boolean isMy, String localMsg, String remoteMsg,
                            Language recogLanguage, Language tranlaguage, int sessionId) {
        // The message is saved first to get its save id, then appended, then synthesized into a
        // new file. Its save id is used both as the cache key and as the synthesis session id.
        if (!TextUtils.isEmpty(localMsg) && !TextUtils.isEmpty(remoteMsg)) {
            MessageBean messageBean = MessageBean.createBean(context, isMy, recogLanguage,
                    tranlaguage, localMsg, remoteMsg, sessionId);
            messageBean.setSaveid(saveMessage(messageBean));

            appendMessage(messageBean);

            // The file name joins a generated name, the translation language's recognition code
            // and the WAV suffix.
            String file_trans_filepath = ChatFilePaths.generateFileName() + "_" +
                    tranlaguage.getRecognition().getLanguage() + ChatConfig.WAV_SUFFIX;

            playMessageAudio(messageBean.getSaveid(), remoteMsg, file_trans_filepath,
                    tranlaguage, saveAudio, messageBean.getSaveid().intValue());
        } else {
            Logger.d(" stt result or translate result is null");
        }
    }

    /**
     * Converts the bean, sets message type 0 and returns the id from updateMessage. It returns
     * null when the bean is null.
     */
    private Long saveMessage(MessageBean messageBean) {
        if (messageBean != null) {
            ChatSaveMsgEntity saveMessage = MessageConverter.toSaveEntity(messageBean);
            saveMessage.setMsgType(0);

            if (saveMessage != null) {
                return mModel.updateMessage(saveMessage);
            }
        }
        return null;
    }

    /**
     * Runs on the pool thread in requestReverseTranslation. The text is stored only if the message
     * record still exists.
     */
    private void saveReverseMessage(MessageBean bean) {
        if (bean != null) {
            ChatSaveMsgEntity messageEntity = mModel.getMessage(bean.getSaveid());
            if (messageEntity != null) {
                messageEntity.setReverseMsg(bean.getReverseMessage());
                mModel.saveMessage(messageEntity);
            }
        }
    }

    /**
     * A range change is sent for the new index, followed by a full refresh, and then the progress
     * view is hidden.
     */
    private void appendMessage(MessageBean bean) {
        messages.add(bean);
        messageAdapter.notifyItemChanged(messages.size(), bean);
        messageAdapter.notifyDataSetChanged();
        mView.hideProgress();
    }

    /**
     * A cached path is replayed when its file exists, and synthesized again otherwise. With no
     * cached path and a network, the full path is cached before synthesis is requested, using
     * file_dst or a generated name with the language name. Offline, the network error is shown.
     */
    public void playMessageAudio(long bean, String dst, String file_dst,
                                 Language language, boolean needSaveFile, int sessionId) {
        if (filePaths.get(bean) != null) {
            // Audio file path already cached for this message
            String s = filePaths.get(bean);
            Logger.i("file dst : " + s);
            if (s != null) {
                File file = new File(s);
                if (file.exists()) {
                    mModel.replayAudio(s, sessionId);
                } else {
                    requestSynthesis(s, needSaveFile, sessionId, dst, language);
                }
            }
        } else {
            // If not cached, check network, then send request
            if (NetworkUtils.INSTANCE.isNetworkConnected(context)) {
                if (!TextUtils.isEmpty(file_dst)) {
                    filePaths.put(bean, ChatFilePaths.getFilePath(file_dst));
                    requestSynthesis(file_dst, needSaveFile, sessionId, dst, language);
                } else {
                    String s = ChatFilePaths.generateFileName() + "_" +
                            language.getName() + ChatConfig.WAV_SUFFIX;
                    filePaths.put(bean, ChatFilePaths.getFilePath(s));
                    requestSynthesis(s, needSaveFile, sessionId, dst, language);
                }
            } else {
                mView.showMessage(context.getResources().getString(R.string.network_error));
            }
        }
    }

    private void requestSynthesis(String file_dst, boolean needSaveFile, int sessionId,
                                  String dst, Language language) {
        // Resolves the full path for the file name through ChatFilePaths before the request is
        // built.
        String dstpath = ChatFilePaths.getFilePath(file_dst);
        SynthRequestEntity.Synthesis_Type msgType = SynthRequestEntity.Synthesis_Type.MSG_SPEAK_SYNTHESIS;

        // The text is spoken only when the conversation activity is on top. Otherwise it is
        // synthesized to the file without playback.
        if (!TopActivityChecker.isTopActivity(context, ConvSingleActivity.class.getName())) {
            msgType = SynthRequestEntity.Synthesis_Type.MSG_SYNTHESIS_ONLY;
        }

        SynthRequestEntity synRequest = new SynthRequestEntity();
        synRequest.setSessionId(sessionId);
        synRequest.setDstFilePath(dstpath);
        synRequest.setValue(dst);
        synRequest.setType(msgType);
        synRequest.setLanguage(language);

        mModel.synthesize(synRequest);
    }

    private void registerScreenReceiver() {
        // The screen on and off actions are system broadcasts, which is why this receiver is
        // registered in code.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        context.unregisterReceiver(screenReceiver);
    }


    /**
     * Returns false for ids never marked. In this presenter only requestTranslation writes
     * entries.
     */
    public boolean isSessionActive(int sessionId) {
        if (sessionStates.containsKey(sessionId)) {
            return sessionStates.get(sessionId);
        }
        return false;
    }

    public void setSessionActive(int sessionId, boolean active) {
        sessionStates.put(sessionId, active);
    }

    public void resetModel() {
        mModel.stopAll();
    }

    public boolean isRecording() {
        return recording;
    }

}
