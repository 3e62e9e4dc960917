/*
 * A data holder for one collected item: play and isA flags, a device id, the recognition and
 * translation language ids with their texts, a time and a message type. DaoSession registers a
 * CollectionEntityDao for this class. The isPlay and isA fields each have two accessor pairs,
 * isPlay()/setPlay and getIsPlay/setIsPlay, and isA()/setA and getIsA/setIsA. Both pairs read and
 * write the same field, so either pair can be used. id is a Long, so it can be null before the
 * item has a key.
 */
package com.fenrorex.chat.entity;

public class CollectionEntity {
    private Long id;
    private boolean isPlay;
    private boolean isA;
    private String deviceId;

    /**
     * 识别语言id
     */
    private int recognitionLangId;
    /**
     * 识别的文字
     */
    private String recognitionMsg;
    /**
     * 翻译语言id
     */
    private int translateLangId;
    /**
     * 翻译的文字
     */
    private String translateMsg;
    private long time;

    /**
     * 消息type
     */
    private int msgType;


    /**
     * The arguments are assigned field by field in this declared order, which differs from the
     * order of the field declarations only in naming, not in position.
     */
    public CollectionEntity(Long id, boolean isPlay, boolean isA, String deviceId,
                            int recognitionLangId, String recognitionMsg, int translateLangId,
                            String translateMsg, long time, int msgType) {
        this.id = id;
        this.isPlay = isPlay;
        this.isA = isA;
        this.deviceId = deviceId;
        this.recognitionLangId = recognitionLangId;
        this.recognitionMsg = recognitionMsg;
        this.translateLangId = translateLangId;
        this.translateMsg = translateMsg;
        this.time = time;
        this.msgType = msgType;
    }

    public CollectionEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Reads the same field as getIsPlay; setPlay and setIsPlay both write it.
     */
    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    /**
     * Reads the same field as getIsA; setA and setIsA both write it.
     */
    public boolean isA() {
        return isA;
    }

    public void setA(boolean a) {
        isA = a;
    }

    public int getRecognitionLangId() {
        return recognitionLangId;
    }

    public void setRecognitionLangId(int recognitionLangId) {
        this.recognitionLangId = recognitionLangId;
    }

    public String getRecognitionMsg() {
        return recognitionMsg;
    }

    public void setRecognitionMsg(String recognitionMsg) {
        this.recognitionMsg = recognitionMsg;
    }

    public int getTranslateLangId() {
        return translateLangId;
    }

    public void setTranslateLangId(int translateLangId) {
        this.translateLangId = translateLangId;
    }

    public String getTranslateMsg() {
        return translateMsg;
    }

    public void setTranslateMsg(String translateMsg) {
        this.translateMsg = translateMsg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Duplicates isPlay() in get-style naming, over the same field.
     */
    public boolean getIsPlay() {
        return this.isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    /**
     * Duplicates isA() in get-style naming, over the same field.
     */
    public boolean getIsA() {
        return this.isA;
    }

    public void setIsA(boolean isA) {
        this.isA = isA;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }


}
