/*
 * Holds the state of one request: a session id, the source and target languages, the
 * RequestTimeoutManager.TimeoutTask tied to it, a key-A flag, the recognized (ASR) text, the
 * translated text and a hasTrans flag. It only stores values; toString lists all of them.
 */
package com.fenrorex.chat.entity;

import com.fenrorex.chat.timeout.RequestTimeoutManager;
import com.fenrorex.universal.entity.language.Language;

public class ConvRequest {
    private int sessionId;
    private Language srcLanguage;
    private Language transLanguage;
    /**
     * The timeout task attached to this request; toString includes it through the task's own
     * toString.
     */
    private RequestTimeoutManager.TimeoutTask requestTask;

    /**
     * Exposed as isKeyA() and setKeyA(), not with get/set names.
     */
    private boolean isKeyA;

    private String msg_asr;
    private String msg_trans;
    /**
     * Set separately from msg_trans, so it is false by default even after a translation string has
     * been stored, until setHasTrans is called.
     */
    private boolean hasTrans;

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public Language getSrcLanguage() {
        return srcLanguage;
    }

    public void setSrcLanguage(Language srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public Language getTransLanguage() {
        return transLanguage;
    }

    public void setTransLanguage(Language transLanguage) {
        this.transLanguage = transLanguage;
    }

    public RequestTimeoutManager.TimeoutTask getRequestTask() {
        return requestTask;
    }

    public void setRequestTask(RequestTimeoutManager.TimeoutTask requestTask) {
        this.requestTask = requestTask;
    }

    public boolean isKeyA() {
        return isKeyA;
    }

    public void setKeyA(boolean keyA) {
        isKeyA = keyA;
    }



    public String getMsg_asr() {
        return msg_asr;
    }

    public void setMsg_asr(String msg_asr) {
        this.msg_asr = msg_asr;
    }

    public String getMsg_trans() {
        return msg_trans;
    }

    public void setMsg_trans(String msg_trans) {
        this.msg_trans = msg_trans;
    }

    public boolean isHasTrans() {
        return hasTrans;
    }

    public void setHasTrans(boolean hasTrans) {
        this.hasTrans = hasTrans;
    }

    /**
     * Text fields are quoted. A null text prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "ConvRequest{" +
                "sessionId=" + sessionId +
                ", srcLanguage=" + srcLanguage +
                ", transLanguage=" + transLanguage +
                ", isKeyA=" + isKeyA +
                ", hasTrans=" + hasTrans +
                ", msg_asr='" + msg_asr + '\'' +
                ", msg_trans='" + msg_trans + '\'' +
                ", requestTask=" + requestTask +
                '}';
    }
}
