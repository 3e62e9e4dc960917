/*
 * A plain data holder for one saved message: the recognized text, the translated text, the
 * language id of each, a timestamp, a collection flag with an optional collection id, an isA flag,
 * a message type and reverseMsg. ChatSaveMsgEntityDao stores each field as one column of its
 * table. It builds instances through the all-arguments constructor when loading rows and reads
 * them back through the getters when binding statements. id is a Long so that null can mean the
 * row has not been inserted yet.
 */
package com.fenrorex.chat.entity;

/**
 *
 * 收藏--语音和翻译文字
 */
public class ChatSaveMsgEntity {
    /**
     * Null until inserted; the DAO's updateKeyAfterInsert then sets it to the SQLite row id, and
     * hasKey tests it for null.
     */
    private Long id;
    /**
     * 识别的文字
     */
    private String recognitionMsg;
    /**
     * 翻译的文字
     */
    private String tranlsteMsg;
    /**
     * 识别语言id
     */
    private int recogLangId;
    /**
     * 翻译语言id
     */
    private int transLangId;
    private long timestamp;

    /**
     * Stored as 1 for true and 0 for false in a NOT NULL column.
     */
    private boolean collection;

    /**
     * The only nullable numeric field; a null here is written as SQL NULL and read back as null.
     */
    private Long collectionId;


    private boolean isA;

    private int msgType;
    private String reverseMsg;

    /**
     * The argument order matches the column order 0 to 10 that ChatSaveMsgEntityDao.readEntity
     * reads, so any new field must be added in the same place here and there.
     */
    public ChatSaveMsgEntity(Long id, String recognitionMsg, String tranlsteMsg,
                             int recogLangId, int transLangId, long timestamp, boolean collection,
                             Long collectionId, boolean isA, int msgType, String reverseMsg) {
        this.id = id;
        this.recognitionMsg = recognitionMsg;
        this.tranlsteMsg = tranlsteMsg;
        this.recogLangId = recogLangId;
        this.transLangId = transLangId;
        this.timestamp = timestamp;
        this.collection = collection;
        this.collectionId = collectionId;
        this.isA = isA;
        this.msgType = msgType;
        this.reverseMsg = reverseMsg;
    }

    public ChatSaveMsgEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRecognitionMsg() {
        return this.recognitionMsg;
    }

    public void setRecognitionMsg(String recognitionMsg) {
        this.recognitionMsg = recognitionMsg;
    }

    public String getTranlsteMsg() {
        return this.tranlsteMsg;
    }

    public void setTranlsteMsg(String tranlsteMsg) {
        this.tranlsteMsg = tranlsteMsg;
    }


    public int getRecogLangId() {
        return this.recogLangId;
    }


    public void setRecogLangId(int recogLangId) {
        this.recogLangId = recogLangId;
    }


    public int getTransLangId() {
        return this.transLangId;
    }


    public void setTransLangId(int transLangId) {
        this.transLangId = transLangId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * A get-style accessor for a primitive boolean; the DAO calls it by this name when binding
     * column 7.
     */
    public boolean getCollection() {
        return this.collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public Long getCollectionId() {
        return this.collectionId;
    }

    public void setCollectionId(Long collectionId) {
        this.collectionId = collectionId;
    }

    /**
     * Read by the DAO for column 9, where true becomes 1 and false becomes 0.
     */
    public boolean getIsA() {
        return this.isA;
    }

    public void setIsA(boolean isA) {
        this.isA = isA;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getReverseMsg() {
        return this.reverseMsg;
    }

    public void setReverseMsg(String reverseMsg) {
        this.reverseMsg = reverseMsg;
    }



}
