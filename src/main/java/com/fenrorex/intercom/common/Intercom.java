/*
 * Holds one process-wide running flag; setting it also posts an ICMEventMSG with the new value to
 * the default EventBus.
 */
package com.fenrorex.intercom.common;

import org.greenrobot.eventbus.EventBus;

/**
 *    描述 : 用于目前内部状态的保存
 */
public class Intercom {
    private boolean isRunning;
    private static Intercom mIntercom;

    public static Intercom build() {
        if (mIntercom == null) {
            synchronized (Intercom.class) {
                if (mIntercom == null) {
                    mIntercom = new Intercom();
                }
            }
        }
        return mIntercom;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        // The flag is stored before the event is posted, so handlers that read isRunning see the
        // new value.
        isRunning = running;
        EventBus.getDefault().post(new ICMEventMSG(3,running));
    }

    private Intercom(){}
}
