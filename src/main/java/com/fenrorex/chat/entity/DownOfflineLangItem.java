/*
 * A list row for an offline language package. It pairs a LocalPacket with an edit state, either
 * EDIT_STATE_DEFAULT or EDIT_STATE_EDIT, with 0 as the default.
 */
package com.fenrorex.chat.entity;

import com.fenrorex.ai.local.db.dao2.LocalPacket;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DownOfflineLangItem {
    /**
     * where state is default.
     */
    public final static int EDIT_STATE_DEFAULT = 0x00;
    /**
     * where state is edit to choose delete or somethine's.
     */
    public final static int EDIT_STATE_EDIT = 0x01;

    /**
     * 编辑状态
     */
    @EIDT_STATE
    private int eidtState;
    private LocalPacket packet;

    public int getEidtState() {
        return eidtState;
    }

    /**
     * The annotation marks the parameter as one of the EDIT_STATE constants, but the setter stores
     * any int.
     */
    public void setEidtState(@EIDT_STATE int eidtState) {
        this.eidtState = eidtState;
    }

    public LocalPacket getPacket() {
        return packet;
    }

    public void setPacket(LocalPacket packet) {
        this.packet = packet;
    }

    /**
     * Kept only in source and carrying no list of values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EIDT_STATE {}
}
