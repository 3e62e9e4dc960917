/*
 * Implements the offline model by forwarding speech recognition, translation and synthesis to a
 * bound OfflineService, and by storing messages and collections in local repositories. The
 * constructor starts the binding, and the service reference stays null until the connection
 * callback arrives. Until then every service call finds null and does nothing, and getStatus
 * returns 0. Persistence goes straight to ChatSaveMsgRepository and CollectionRepository, which
 * need no binding. createPresenter hands this model, the view and the context to a ConvPresenter,
 * and onDestroy unbinds the service and releases the MediaScanner.
 */
package com.fenrorex.chat.activity.chat.mvp.conv;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenrorex.ai.local.impl.ICallback;
import com.fenrorex.ai.local.impl.LocalManager;
import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.entity.MessageBean;
import com.fenrorex.chat.entity.SynthRequestEntity;
import com.fenrorex.chat.history.ChatSaveMsgRepository;
import com.fenrorex.chat.history.CollectionRepository;
import com.fenrorex.chat.service.OfflineService;
import com.fenrorex.chat.storage.LocalLanguageUtil;
import com.fenrorex.chat.timeout.MediaScanner;
import com.fenrorex.chat.timeout.MessageConverter;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.translate.TransRequest;

import java.util.List;

public class OfflineModelImpl implements OfflineModel {
    private Context context;
    private OfflineView view;
    /**
     * Set and cleared only by serviceConnection; it is null before the first connection and after
     * a disconnect.
     */
    private OfflineService offlineService;
    private ChatSaveMsgRepository chatDao;
    private CollectionRepository collectionDao;
    /**
     * Obtained once from LocalLanguageUtil; setCallback skips the call when this is null.
     */
    private LocalManager localManager;
    private MediaScanner cacheManager;

    public OfflineModelImpl(OfflineView iConView, Context context) {
        this.view = iConView;
        this.context = context;
        this.chatDao = new ChatSaveMsgRepository(context);
        this.collectionDao = new CollectionRepository(context);
        this.localManager = LocalLanguageUtil.getLocalManager(context);
        // serviceConnection is already assigned here, because field initializers run before the
        // constructor body even though the field is declared below.
        bindOfflineService();
        cacheManager = MediaScanner.getInstance(context);
    }

    /**
     * Takes the service instance from its binder; the cast requires the bound service to return an
     * OfflineServiceBinder.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            offlineService = ((OfflineService.OfflineServiceBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            offlineService = null;
        }
    };

    private void bindOfflineService() {
        Intent intent = new Intent(context, OfflineService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection is reported
        // later through serviceConnection, not during this call.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public ConvPresenter createPresenter() {
        return new ConvPresenter(this, view, context);
    }

    @Override
    public void initLanguage(Language language) {
    }

    @Override
    public void startRecognition(Language language) {
        // A null language is ignored here, while the online model throws for it.
        if (offlineService != null && language != null) {
            offlineService.startListening(language);
        }
    }

    @Override
    public void stopRecognition() {
        if (offlineService != null) {
            offlineService.stopListening();
        }
    }

    @Override
    public void translate(TransRequest transData) {
        if (offlineService != null) {
            offlineService.translate(transData);
        }
    }

    @Override
    public void synthesize(SynthRequestEntity synthRequest) {
        if (offlineService != null) {
            offlineService.synthesize(synthRequest);
        }
    }

    @Override
    public void stopSynthesis() {
        if (offlineService != null) {
            offlineService.stopSynthesis();
        }
    }

    @Override
    public int getStatus() {
        return offlineService != null ? offlineService.getSessionId() : 0;
    }

    @Override
    public void stopOfflineTask() {
        if (offlineService != null) {
            offlineService.rebindCallbacks();
        }
    }

    @Override
    public List<MessageBean> getMessageBeans(long loadBeforeId) {
        // Loads messages older than loadBeforeId and converts them to MessageBean objects for the
        // list; the second argument is 1, the same value getAllMessages passes, while the online
        // model uses 0 in both places.
        List<ChatSaveMsgEntity> messages = chatDao.loadMessagesBefore(loadBeforeId, 1);
        return MessageConverter.toMessageBeans(context, messages);
    }

    @Override
    public ChatSaveMsgEntity getMessage(long id) {
        return chatDao.findMessageById(id);
    }

    @Override
    public List<ChatSaveMsgEntity> getAllMessages() {
        return chatDao.loadMessagesByType(1);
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
    public void deleteMessage(long id) {
        chatDao.deleteMessageById(id);
    }

    @Override
    public Long saveCollection(CollectionEntity collectionEntity) {
        Long id = null;
        if (collectionEntity != null) {
            // A null entity skips the repository and returns null instead of an id.
            id = collectionDao.insertOrUpdate(collectionEntity);
        }
        return id;
    }

    @Override
    public CollectionEntity getCollection(Long collectionId) {
        return collectionDao.findById(collectionId);
    }

    @Override
    public void updateCollection(CollectionEntity collectionEntity) {
        collectionDao.delete(collectionEntity);
    }

    @Override
    public long getCollectionCount() {
        return collectionDao.count();
    }

    @Override
    public void setCallback(ICallback callback) {
        if (localManager != null) {
            localManager.setCallback(callback);
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds the connection made in the constructor; exceptions from unbinding or releasing
        // are caught.
        try {
            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
            }
            if (cacheManager != null) {
                cacheManager.release();
            }
        } catch (Exception e) {

        }
    }
}
