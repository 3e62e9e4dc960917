/*
 * Mutable bean carrying an int sessionId, an int recogMode and a Language. The no-argument
 * constructor leaves both ints at zero and language null until the setters fill them. The
 * three-argument constructor sets all three fields at once.
 */
package com.fenrorex.ai.websocket.entity;

import com.fenrorex.universal.entity.language.Language;

public class Config {
    private int sessionId;
    private int recogMode;
    private Language language;

    public Config() {
    }

    public Config(int sessionId, int recogMode, Language language) {
        this.sessionId = sessionId;
        this.recogMode = recogMode;
        this.language = language;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public int getRecogMode() {
        return recogMode;
    }

    public void setRecogMode(int recogMode) {
        this.recogMode = recogMode;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
