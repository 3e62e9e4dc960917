/*
 * Stores and pages saved chat messages in chat_history.db through a greenDAO DAO that the
 * constructor opens once. Reads filter by message type and sort by Id descending, so a caller
 * pages backwards by passing the smallest Id it already holds. Both write paths first insert or
 * update the row. They then call trimOldMessages to cap the table and return the largest Id now
 * stored.
 */
package com.fenrorex.chat.history;

import android.content.Context;

import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.gen.ChatSaveMsgEntityDao;
import com.fenrorex.chat.gen.DaoMaster;
import com.fenrorex.chat.gen.DaoSession;

import java.util.List;

public class ChatSaveMsgRepository {

    private ChatSaveMsgEntityDao chatSaveMsgDao;

    public ChatSaveMsgRepository(Context context){
        DaoMaster.DevOpenHelper devOpenHelper = new ChatHistoryOpenHelper(context, "chat_history.db");
        DaoMaster mDaoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        chatSaveMsgDao = mDaoSession.getChatSaveMsgEntityDao();
    }

    /**
     * A negative id asks for the first page, which is the newest 50 rows of msgType. Otherwise
     * only rows with Id below id are read: with id 120 the result starts at Id 119 and goes down,
     * at most 50 rows, newest first.
     */
    public List<ChatSaveMsgEntity> loadMessagesBefore(final long id, final int msgType) {
        if (id<0)
            return chatSaveMsgDao.queryBuilder().orderDesc(ChatSaveMsgEntityDao.Properties.Id)
                    .where(ChatSaveMsgEntityDao.Properties.MsgType.eq(msgType)).limit(50).build().list();
        else
            return chatSaveMsgDao.queryBuilder()
                    .where(ChatSaveMsgEntityDao.Properties.Id.lt(id))
                    .where(ChatSaveMsgEntityDao.Properties.MsgType.eq(msgType))
                    .orderDesc(ChatSaveMsgEntityDao.Properties.Id).limit(50).build().list();
    }

    public List<ChatSaveMsgEntity> loadMessagesByType(final int msgType){
        return chatSaveMsgDao.queryBuilder().orderDesc(ChatSaveMsgEntityDao.Properties.Id)
                .where(ChatSaveMsgEntityDao.Properties.MsgType.eq(msgType)).build().list();
    }

    /**
     * unique() gives null when no row has this Id.
     */
    public ChatSaveMsgEntity findMessageById(final long id){
        return chatSaveMsgDao.queryBuilder()
                .where(ChatSaveMsgEntityDao.Properties.Id.eq(id)).unique();
    }

    public void deleteMessageById(final long id){
        chatSaveMsgDao.deleteByKey(id);
    }

    /**
     * The same lookup keyed on CollectionId, also null when nothing matches.
     */
    public ChatSaveMsgEntity findMessageByCollectionId(final long collectionId){
        return chatSaveMsgDao.queryBuilder()
                .where(ChatSaveMsgEntityDao.Properties.CollectionId.eq(collectionId)).unique();
    }

    public Long insertMessage(final ChatSaveMsgEntity entity){
        if (entity == null) {
            throw new NullPointerException("insert ChatSaveMsgEntity fail entity is null");
        }
        // Trimming runs after the insert, so the count it checks includes the new row.
        chatSaveMsgDao.insert(entity);

        //超过数据库保存历史最大值了
        trimOldMessages();
        //加载最后一条数据,并返回其对应的id
        List<ChatSaveMsgEntity> list = chatSaveMsgDao.queryBuilder()
                .orderDesc(ChatSaveMsgEntityDao.Properties.Id).limit(1).list();
        // The return value is the largest Id left in the table, not a value read from entity. It
        // is null only if the table is empty.
        if (list != null && list.size() > 0){
            return list.get(0).getId();
        }
        return null;
    }

    /**
     * Caps the table at 10000 rows across all message types together. With 10001 rows, offset
     * 10000 in Id-descending order selects the single oldest row, which is deleted. At most one
     * row goes per call, so a table already far over the cap shrinks by one row per write.
     */
    private void trimOldMessages(){
        if (chatSaveMsgDao.queryBuilder().count() > 10000L){
            List<ChatSaveMsgEntity> deleteList = chatSaveMsgDao.queryBuilder()
                    .orderDesc(ChatSaveMsgEntityDao.Properties.Id)
                    .offset(10000).limit(1).list();
            if (deleteList != null && deleteList.size() > 0){
                chatSaveMsgDao.delete(deleteList.get(0));
            }
        }
    }

    public Long insertOrUpdateMessage(ChatSaveMsgEntity entity){
        if (entity == null) {
            throw new NullPointerException("insertOrUpdate ChatSaveMsgEntity fail entity is null");
        }
        // Existence is decided by the entity's own Id. A stored match is updated in place; with no
        // match the entity is inserted as a new row.
        ChatSaveMsgEntity tmp = chatSaveMsgDao.queryBuilder().where(ChatSaveMsgEntityDao.Properties.Id.eq(entity.getId())).unique();
        if (tmp != null){
            entity.setId(tmp.getId());
            chatSaveMsgDao.update(entity);
        }else {
            chatSaveMsgDao.insert(entity);
        }

        //超过数据库保存历史最大值了
        trimOldMessages();

        //加载最后一条数据,并返回其对应的id
        List<ChatSaveMsgEntity> list = chatSaveMsgDao.queryBuilder()
                .orderDesc(ChatSaveMsgEntityDao.Properties.Id).limit(1).list();
        if (list != null && list.size() > 0){
            return list.get(0).getId();
        }
        return null;
    }
}
