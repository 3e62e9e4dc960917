/*
 * Contract for the offline conversation model: speech recognition, translation and synthesis
 * requests, plus storage of messages and collections. OfflineModelImpl forwards the speech methods
 * to a bound service and the storage methods to local repositories, and setCallback routes results
 * from LocalManager to the caller.
 */
package com.fenrorex.chat.activity.chat.mvp.conv;

import com.fenrorex.ai.local.impl.ICallback;
import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.entity.MessageBean;
import com.fenrorex.chat.entity.SynthRequestEntity;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.translate.TransRequest;
import com.fenrorex.universal.mvp.IModel;

import java.util.List;

public interface OfflineModel extends IModel {

    void initLanguage(Language language);

    void startRecognition(Language language);

    void stopRecognition();

    void translate(TransRequest transData);

    void synthesize(SynthRequestEntity synthRequest);

    void stopSynthesis();

    /**
     * Implemented as the bound service's session id, or 0 before the service connects.
     */
    int getStatus();

    void stopOfflineTask();

    List<MessageBean> getMessageBeans(long collectionId);

    ChatSaveMsgEntity getMessage(long id);

    List<ChatSaveMsgEntity> getAllMessages();

    Long updateMessage(ChatSaveMsgEntity message);

    Long saveMessage(ChatSaveMsgEntity message);

    void deleteMessage(long id);

    Long saveCollection(CollectionEntity collectionEntity);

    CollectionEntity getCollection(Long collectionId);

    void updateCollection(CollectionEntity collectionEntity);

    long getCollectionCount();

    void setCallback(ICallback callback);

}
