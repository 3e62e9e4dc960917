/*
 * Operations a chat service exposes to callers: deleting and querying CollectionEntity records,
 * and registering or removing IChatCallback listeners keyed by a token string.
 */
package com.fenrorex.chat.callback;

import com.fenrorex.chat.entity.CollectionEntity;

import java.util.List;

/**
 * chatservice 可以直接调用的方法接口
 */
public interface IChatService {

    void delete(CollectionEntity collectionEntity);

    List<CollectionEntity> getCollections(long lTmp);

    List<CollectionEntity> queryAllCollections();

    /**
     * 插入回调
     * @param token
     * @param callback
     */
    void addCallback(String token, IChatCallback callback);

    /**
     * 移除回调
     * @param token
     */
    void delCallback(String token);
}
