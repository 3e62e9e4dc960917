/*
 * Holds one chat bubble: the recognised text, its translation, the language of each, which side
 * spoke, a time string and a session id. It also carries UI and storage state: the playing flag,
 * the saved id, the collection flag and id, and the reverse message with its running and display
 * flags. createBean fills the content fields and stamps the time when it is called. All other
 * fields keep their defaults until a setter changes them.
 */
package com.fenrorex.chat.entity;

import android.content.Context;

import com.fenrorex.chat.timeout.TimeUtils;
import com.fenrorex.universal.entity.language.Language;

public class MessageBean {

    private Language recogLanguage;// 原语言

    private Language transLanguage;// 翻译后语言

    private String time;

    private String recogMessage;

    private String transMessage;


    /**
     * This is a primitive, so a bean from the no-argument constructor has session 0 until it is
     * set.
     */
    private int sessionId;

    /**
     * This stays null until a setter gives it a value. createBean never sets it.
     */
    private Long saveid;

    /**
     * Like saveid, this stays null until set. It is kept apart from the boolean collection flag,
     * so the two are updated separately.
     */
    private Long collectionId;


    /**
     * The default is true, and createBean always overwrites it from isMe.
     */
    private boolean isA = true; //是否是A语言

    private boolean isPlaying;//是否正在朗读

    private boolean collection;


    //========== 回说部分 ==========
    //1.新消息气泡回说基础
    private String reverseMessage;

    //2.reverseMessage 是否正在执行
    private boolean reverseRunning = false;

    //3.是否展示
    private boolean showReverseMessage = false;


    /**
     * Passes an empty string as the reverse message, so a bean built this way never holds null in
     * that field.
     */
    public static MessageBean createBean(Context context,boolean isMe,Language recogLanguage,Language transLanguage,String recogMessage,String transMessage,int sessionId){
        return createBean(context,isMe,recogLanguage,transLanguage,recogMessage,transMessage,sessionId, "");
    }

    public static MessageBean createBean(Context context, boolean isMe, Language recogLanguage, Language transLanguage, String recogMessage, String transMessage, int sessionId, String reverseMessage){
        MessageBean bean=new MessageBean();
        // isMe true marks the bean as side A, and false marks it as side B.
        if (isMe){
            bean.setA(true);
        }else{
            bean.setA(false);
        }
        bean.setRecogLanguage(recogLanguage);
        bean.setTransLanguage(transLanguage);
        // The time is taken once, when the bean is built, as whatever string
        // TimeUtils.getCurrentTime returns. It does not change unless setTime is called.
        bean.setTime(TimeUtils.getCurrentTime());
        bean.setRecogMessage(recogMessage);
        bean.setTransMessage(transMessage);
        bean.setSessionId(sessionId);
        bean.setReverseMessage(reverseMessage);
        return bean;
    }

    /**
     * Every field starts at its default here: null, false or 0, except isA, which is true.
     */
    public MessageBean() {
    }

    public Language getRecogLanguage() {
        return recogLanguage;
    }

    public void setRecogLanguage(Language recogLanguage) {
        this.recogLanguage = recogLanguage;
    }

    public Language getTransLanguage() {
        return transLanguage;
    }

    public void setTransLanguage(Language transLanguage) {
        this.transLanguage = transLanguage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRecogMessage() {
        return recogMessage;
    }

    public void setRecogMessage(String recogMessage) {
        this.recogMessage = recogMessage;
    }

    public String getTransMessage() {
        return transMessage;
    }

    public void setTransMessage(String transMessage) {
        this.transMessage = transMessage;
    }

    public boolean isA() {
        return isA;
    }

    public void setA(boolean a) {
        isA = a;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public Long getSaveid() {
        return saveid;
    }

    public void setSaveid(Long saveid) {
        this.saveid = saveid;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public Long getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(Long collectionId) {
        this.collectionId = collectionId;
    }

    public String getReverseMessage() {
        return reverseMessage;
    }

    public void setReverseMessage(String reverseMessage) {
        this.reverseMessage = reverseMessage;
    }

    public boolean isReverseRunning() {
        return reverseRunning;
    }

    public void setReverseRunning(boolean reverseRunning) {
        this.reverseRunning = reverseRunning;
    }

    public boolean isShowReverseMessage() {
        return showReverseMessage;
    }

    public void setShowReverseMessage(boolean showReverseMessage) {
        this.showReverseMessage = showReverseMessage;
    }

    /**
     * The reverse message fields are left out of this output.
     */
    @Override
    public String toString() {
        return "MessageBean{" +
                "recogLanguage=" + recogLanguage +
                ", transLanguage=" + transLanguage +
                ", time='" + time + '\'' +
                ", recogMessage='" + recogMessage + '\'' +
                ", transMessage='" + transMessage + '\'' +
                ", sessionId=" + sessionId +
                ", saveid=" + saveid +
                ", collectionId=" + collectionId +
                ", isA=" + isA +
                ", isPlaying=" + isPlaying +
                ", collection=" + collection +
                '}';
    }
}
