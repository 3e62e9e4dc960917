/*
 * Model contract for the collection screen: reading collection lists, deleting entries and
 * cancelling collections, synthesising speech, replaying saved audio by player id, and stopping
 * playback or synthesis.
 */
package com.fenrorex.chat.activity.collection;

import com.fenrorex.chat.callback.IChatModelCallback;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.entity.SynthRequestEntity;
import com.fenrorex.universal.mvp.IModel;

import java.util.List;

public interface CollectionModel extends IModel {
    void setCallback(IChatModelCallback mCallback);

    void synthesize(SynthRequestEntity entity);

    void replay(String path, int playerId);

    void cancelCollection(Long collectionId);

    List<CollectionEntity> queryCollectionList();

    List<CollectionEntity> queryCollectionsBySession(long msgId);

    void deleteCollection(CollectionEntity entity);

    void stopPlayback();

    void stopSynthesis();
}
