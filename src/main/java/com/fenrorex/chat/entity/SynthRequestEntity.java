/*
 * Describes one speech synthesis request: the value to speak, its language, its session, an
 * optional destination file path, and a Synthesis_Type that chooses between playing, only
 * synthesising, or both.
 */
package com.fenrorex.chat.entity;

import com.fenrorex.universal.entity.language.Language;

public class SynthRequestEntity {
    /**
     * This is null until set, so a consumer must set it before acting on the request.
     */
    private Synthesis_Type type;

    /**
     * This file path is only meaningful for the types that synthesise. MSG_SPEAK_ONLY can leave it
     * null.
     */
    private String dstFilePath;

    private String value;

    private Language language;

    public Synthesis_Type getType() {
        return type;
    }

    public void setType(Synthesis_Type type) {
        this.type = type;
    }

    public String getDstFilePath() {
        return dstFilePath;
    }

    public void setDstFilePath(String dstFilePath) {
        this.dstFilePath = dstFilePath;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    /**
     * This is a primitive, so it defaults to 0 when setSessionId is never called.
     */
    private int sessionId;

    /**
     * The three constants cover playback only, synthesis only, and both together.
     */
    public enum Synthesis_Type{
        /**
         * 只播放
         */
        MSG_SPEAK_ONLY,
        /**
         * 只合成
         */
        MSG_SYNTHESIS_ONLY,
        /**
         * 合成并播放
         */
        MSG_SPEAK_SYNTHESIS,

    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
