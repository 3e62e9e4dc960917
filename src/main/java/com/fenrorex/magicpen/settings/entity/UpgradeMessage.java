package com.fenrorex.magicpen.settings.entity;

/**
 * EventBus event for the firmware upgrade screen: the download failed (MSGCODE_ERROR) or the
 * upgrade was cancelled (MSGCODE_CANCELUPGRADE).
 */
public class UpgradeMessage {

    public static final String MSGCODE_ERROR = "error";
    public static final String MSGCODE_CANCELUPGRADE = "cancel_upgrade";

    private final String msgcode;

    public UpgradeMessage(String msgcode) {
        this.msgcode = msgcode;
    }

    public String getMsgcode() {
        return msgcode;
    }
}
