/*
 * Contract for the online conversation model: source and target language selection, recognition,
 * translation and synthesis, replay of saved audio, and storage of messages and collections.
 * OnlineModelImpl backs the speech calls with ChatAiManager, keeps language choices in a
 * selection-history repository, and replays files according to whether the path contains .mp3 or
 * .pcm.
 */
package com.fenrorex.chat.activity.chat.mvp.conversation;

import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.entity.MessageBean;
import com.fenrorex.chat.entity.SynthRequestEntity;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.translate.TransRequest;
import com.fenrorex.universal.mvp.IModel;

import java.util.List;

public interface OnlineModel extends IModel {


    void stopService(Language language);

    Language getSourceLanguage();

    void setSourceLanguageId(int id);

    Language getTargetLanguage();

    void setTargetLanguageId(int id);

    void stopRecognition();

    void startRecognition(Language language);

    void translate(TransRequest request);

    void synthesize(SynthRequestEntity synthRequest);

    void replayAudio(String audioData, int sessionId);

    void stopPlayback();

    void stopRecording();

    List<MessageBean> getMessageBeans(long loadBeforeId);

    ChatSaveMsgEntity getMessage(long id);

    Long updateMessage(ChatSaveMsgEntity message);

    Long saveMessage(ChatSaveMsgEntity message);

    Long saveCollection(CollectionEntity collectionEntity);

    long getCollectionCount();

    CollectionEntity getCollection(Long collectionId);

    void updateCollection(CollectionEntity collectionEntity);

    List<ChatSaveMsgEntity> getAllMessages();

    void stopAll();

    void deleteMessage(long id);

    /**
     * Implemented as the recognition count reported by ChatAiManager.
     */
    int getStatus();

}
