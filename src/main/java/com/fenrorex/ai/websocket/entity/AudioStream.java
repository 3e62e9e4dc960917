/*
 * Holds one audio buffer as a String, read and written through a getter and setter.
 */
package com.fenrorex.ai.websocket.entity;

public class AudioStream {

    private String audiobuffer;

    public String getAudiobuffer() {
        return audiobuffer;
    }

    public void setAudiobuffer(String audiobuffer) {
        this.audiobuffer = audiobuffer;
    }
}
