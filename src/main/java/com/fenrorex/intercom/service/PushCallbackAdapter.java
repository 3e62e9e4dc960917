/*
 * Gives every IPushCallback method an empty body, so a subclass can override only the push events
 * it cares about, such as received packets, bind results, connection changes, kicks, acks and
 * destroy. Two onReceivePush variants exist, and one of them also carries raw bytes.
 */
package com.fenrorex.intercom.service;

import com.fenrorex.universal.entity.push.Packet;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.IPushCallback;

public class PushCallbackAdapter implements IPushCallback {
    @Override
    public void onReceivePush(IMPush im, int cmd, Packet<?> bean) {

    }

    @Override
    public void onReceivePush(IMPush im, int cmd, Packet<?> bean, byte[] data) {

    }

    @Override
    public void onBind(boolean success, String extra) {

    }

    @Override
    public void onUnbind(boolean success, String extra) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onKickUser(String devId, String extra) {

    }

    @Override
    public void onAck(int sn) {

    }

    @Override
    public void onDestroy() {

    }
}
