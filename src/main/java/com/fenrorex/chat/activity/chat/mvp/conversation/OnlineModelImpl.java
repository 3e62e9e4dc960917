/*
 * Implements the online model. Recognition, translation and synthesis go to a ChatAiManager
 * created in the constructor, messages and collections go to local repositories, and saved audio
 * is replayed through a FilePlayer or PcmPlayer created on first use. Language choices live in
 * LangSelHistoryRepository. A broadcast receiver registered in the constructor replaces that
 * repository when the storage-cleared action arrives. Playback start and stop are reported as
 * EventBus codes carrying the session id, not through the view. Deleting a collection rewrites a
 * bookmark file and schedules a media scan of it one second later, and onDestroy releases the
 * recognizer, both players, the MediaScanner and the receiver.
 */
package com.fenrorex.chat.activity.chat.mvp.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.fenrorex.chat.R;
import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.entity.MessageBean;
import com.fenrorex.chat.entity.SynthRequestEntity;
import com.fenrorex.chat.history.ChatSaveMsgRepository;
import com.fenrorex.chat.history.CollectionRepository;
import com.fenrorex.chat.history.LangSelHistoryRepository;
import com.fenrorex.chat.service.ChatAiManager;
import com.fenrorex.chat.timeout.BookmarkFile;
import com.fenrorex.chat.timeout.EventBusHelper;
import com.fenrorex.chat.timeout.LanguageLookup;
import com.fenrorex.chat.timeout.MediaScanner;
import com.fenrorex.chat.timeout.MessageConverter;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.audio.FileUtils;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.translate.TransRequest;
import com.fenrorex.universal.player.AudioData;
import com.fenrorex.universal.player.FilePlayer;
import com.fenrorex.universal.player.IPlayerCallback;
import com.fenrorex.universal.player.PcmPlayer;

import java.util.List;

public class OnlineModelImpl implements OnlineModel {

    private OnlineView view;
    private Context context;
    /**
     * Replaced by receiver when the storage-cleared broadcast arrives; read by the language
     * getters and setters.
     */
    private LangSelHistoryRepository languageStore;
    private ChatAiManager onlineService;
    private ChatSaveMsgRepository chatDao;
    private CollectionRepository collectionDao;
    /**
     * player plays mp3 files and playerInstance plays raw pcm; each is created on first use and
     * keeps the callback attached then.
     */
    private FilePlayer player;
    private PcmPlayer playerInstance;
    /**
     * Created lazily by the first uploadFile call; the no-argument Handler binds to the Looper of
     * that calling thread.
     */
    private Handler handler;
    private MediaScanner cacheManager;

    public OnlineModelImpl(OnlineView iConView, Context context) {
        this.view = iConView;
        this.context = context;
        onlineService = new ChatAiManager(context);
        chatDao = new ChatSaveMsgRepository(context);
        collectionDao = new CollectionRepository(context);
        languageStore = new LangSelHistoryRepository(context);
        cacheManager = MediaScanner.getInstance(context);
        // receiver is already assigned here because field initializers run before the constructor
        // body; onDestroy unregisters it.
        registerReceiver();
    }

    /* 存储被清除时重新读取语言选择记录 */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the outer context rather than the broadcast's, matching how the constructor
            // built the first repository.
            languageStore = new LangSelHistoryRepository(OnlineModelImpl.this.context);
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenrorex.kazuna.deleteStorageBroadcast");
        context.registerReceiver(receiver, filter);
    }

    public ChatPresenter createPresenter() {
        return new ChatPresenter(this, view, context);
    }

    @Override
    public void stopService(Language language) {
        if (onlineService != null) {
            onlineService.prepareRecognizer();
        }
    }

    @Override
    public Language getSourceLanguage() {
        // Looks up the stored side-A language id and, if that finds nothing, falls back to the id
        // in the chat_lang_jp_id string resource. That resource must parse as an int or parseInt
        // throws NumberFormatException. The result is null only if the fallback id is unknown too.
        Language language = LanguageLookup.findLanguage(languageStore.getCurrentLangA().getLang_id(), context);
        if (language == null) {
            int defLanguageId = Integer.parseInt(context.getString(R.string.chat_lang_jp_id));
            language = LanguageLookup.findLanguage(defLanguageId, context);
        }
        return language;
    }

    @Override
    public void setSourceLanguageId(int id) {
        languageStore.selectLangA(id);
    }

    @Override
    public Language getTargetLanguage() {
        // Same fallback scheme as getSourceLanguage, using the side-B selection and the
        // chat_lang_en_id resource.
        Language language = LanguageLookup.findLanguage(languageStore.getCurrentLangB().getLang_id(), context);
        if (language == null) {
            int defLanguageId = Integer.parseInt(context.getString(R.string.chat_lang_en_id));
            language = LanguageLookup.findLanguage(defLanguageId, context);
        }
        return language;
    }

    @Override
    public void setTargetLanguageId(int id) {
        languageStore.selectLangB(id);
    }

    @Override
    public void stopRecognition() {
        onlineService.stopStt();
    }

    @Override
    public void startRecognition(Language language) {
        // Null is rejected with a NullPointerException rather than ignored as the offline model
        // does.
        if (language == null)
            throw new NullPointerException("start stt language is null");
        // provider 7 recognizes in short conversation mode
        if (language.getRecognition().getProvider() == 7) {
            onlineService.startStt(language, ChatAiManager.ConvMode.MODE_SHORT_CONV);
        } else {
            onlineService.startStt(language, ChatAiManager.ConvMode.MODE_STREAM_CONV);
        }
    }

    @Override
    public void translate(TransRequest request) {
        onlineService.translate(request);
    }

    @Override
    public void synthesize(SynthRequestEntity synthRequest) {
        onlineService.synthesize(synthRequest);
    }

    @Override
    public void replayAudio(String audioData,int sessionId) {
        // The format is chosen by substring, with mp3 tested first. A path containing both .mp3
        // and .pcm plays as mp3, and a null, empty or other path plays nothing.
        if(!TextUtils.isEmpty(audioData) && audioData.contains(".mp3")) {  // replay mp3 file
            Logger.log("replay mp3 file:" + audioData);
            playMp3(audioData,sessionId);
        }else if(!TextUtils.isEmpty(audioData) && audioData.contains(".pcm")){    //replay pcm file
            Logger.log("replay pcm file:" + audioData);
            playPcm(audioData,sessionId);
        }
    }

    private void playPcm(final String path,int sessionId) {
        // The callback is attached only when the player is first built; later calls reuse it and
        // just start a new play.
        if (playerInstance == null) {
            playerInstance = new PcmPlayer();
            playerInstance.callback(new IPlayerCallback() {
                @Override
                public void onPlayerStarted(int sessionId) {
                    // Playback events go out through EventBus carrying the session id of the
                    // replayed audio.
                    EventBusHelper.postWithCode("msg_tts_speak_start", sessionId);
                }

                @Override
                public void onPlayerFinished(int sessionId) {
                    EventBusHelper.postWithCode("msg_tts_speak_stop", sessionId);
                }

                @Override
                public void onPlayerFailure(int code, int sessionId) {
                }
            });
        }
        // startPlay runs on the calling thread before any data exists. The file read and the write
        // happen on a new thread, so the caller does not wait for the read.
        playerInstance.startPlay();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the whole file into memory and writes it as a single AudioData tagged with
                // the session id.
                byte[] last = FileUtils.readFileBytes(path);
                AudioData data = new AudioData(0, last);
                data.setSession(sessionId);
                playerInstance.writeAudio(data);
            }
        }).start();
    }

    private void playMp3(String path,int sessionId) {
        if (player == null) {
            player = new FilePlayer();
            player.setCallback(new IPlayerCallback() {
                @Override
                public void onPlayerStarted(int sessionId) {
                    EventBusHelper.postWithCode("msg_tts_speak_start", sessionId);
                }

                @Override
                public void onPlayerFinished(int sessionId) {
                    EventBusHelper.postWithCode("msg_tts_speak_stop", sessionId);
                }

                @Override
                public void onPlayerFailure(int code, int sessionId) {
                }
            });
        }
        // FilePlayer takes the path directly, so no background read is needed here.
        player.play(sessionId, path);
    }

    @Override
    public void stopPlayback() {
        if (player != null) {
            player.release();
        }
        if (playerInstance != null) {
            playerInstance.stopPlay();
        }
    }

    @Override
    public void stopRecording() {
        onlineService.stopSynthesis();
    }

    @Override
    public List<MessageBean> getMessageBeans(long loadBeforeId) {
        // A new repository is built on each call and replaces the field, so later getMessage, save
        // and delete calls use this instance.
        chatDao = new ChatSaveMsgRepository(context);
        // The second argument is 0 here and in getAllMessages; the offline model uses 1.
        List<ChatSaveMsgEntity> messages = chatDao.loadMessagesBefore(loadBeforeId, 0);
        return MessageConverter.toMessageBeans(context, messages);
    }

    @Override
    public ChatSaveMsgEntity getMessage(long id) {
        return chatDao.findMessageById(id);
    }

    @Override
    public Long updateMessage(ChatSaveMsgEntity message) {
        return chatDao.insertMessage(message);
    }

    @Override
    public Long saveMessage(ChatSaveMsgEntity message) {
        return chatDao.insertOrUpdateMessage(message);
    }

    @Override
    public Long saveCollection(CollectionEntity collectionEntity) {
        Long id = null;
        if (collectionEntity != null) {
            id = collectionDao.insertOrUpdate(collectionEntity);
        }
        return id;
    }

    @Override
    public long getCollectionCount() {
        return collectionDao.count();
    }

    @Override
    public CollectionEntity getCollection(Long collectionId) {
        return collectionDao.findById(collectionId);
    }

    @Override
    public void updateCollection(CollectionEntity collectionEntity) {
        // Deletes the given entity, then writes every remaining collection to the bookmark file
        // and schedules a scan of that file.
        collectionDao.delete(collectionEntity);
        List<CollectionEntity> list = collectionDao.listAll();
        BookmarkFile.saveBookmarks(list);
        uploadFile(BookmarkFile.getFilePath());
    }

    private void uploadFile(final String filePath) {
        if (handler == null){
            handler =  new Handler();
        }
        // The scan runs 1000 ms later on the handler's thread. MediaScanner is fetched again if
        // the field is null, and any exception is printed rather than thrown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    if (cacheManager == null){
                        cacheManager = MediaScanner.getInstance(context);
                    }
                    cacheManager.scanFile(filePath);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        },1000);

    }

    @Override
    public void stopAll() {
    }

    @Override
    public void deleteMessage(long id) {
        chatDao.deleteMessageById(id);
    }

    @Override
    public List<ChatSaveMsgEntity> getAllMessages() {
        return chatDao.loadMessagesByType(0);
    }

    @Override
    public int getStatus() {
        // Reports the manager's recognition count, where the offline model reports a session id.
        return onlineService.getRecognizeCount();
    }

    @Override
    public void onDestroy() {
        try {
            /*
             * 释放掉所有的AI资源
             */
            onlineService.releaseRecognizer();
            // The players exist only if replayAudio has run, hence the null checks; PcmPlayer is
            // destroyed while FilePlayer is released.
            if(playerInstance != null) {
                playerInstance.destroy();
            }
            if(player != null){
                player.release();
            }
            if(cacheManager != null){
                cacheManager.release();
            }
            if (receiver != null) {
                // Balances the registration made in the constructor.
                context.unregisterReceiver(receiver);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public enum KeyType {
        NONE, KEY_A, KEY_B
    }
}
