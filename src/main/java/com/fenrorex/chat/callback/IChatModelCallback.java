/*
 * Contract for handing CollectionEntity messages to a model, either as a whole list or one at a
 * time.
 */
package com.fenrorex.chat.callback;

import com.fenrorex.chat.entity.CollectionEntity;

import java.util.List;

public interface IChatModelCallback {

    void addMessages(List<CollectionEntity> messages);
    void addmessage(CollectionEntity message);

}
