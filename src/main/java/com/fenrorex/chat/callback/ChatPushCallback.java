/*
 * Receives push-channel events (bind and unbind results, connection changes, acks, kicks, destroy
 * and incoming packets). Every override here has an empty body, so none of these events causes any
 * action in this class.
 */
package com.fenrorex.chat.callback;

import com.fenrorex.universal.entity.push.Packet;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.IPushCallback;

public class ChatPushCallback implements IPushCallback {

    @Override
    public void onBind(boolean success, String s) {

    }

    @Override
    public void onUnbind(boolean success, String s) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onAck(int i) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onKickUser(String deviceId, String reason) {

    }

    /**
     * Two onReceivePush overloads exist: one gets only the parsed Packet, the other also gets the
     * raw bytes.
     */
    @Override
    public void onReceivePush(IMPush imPush, int i, Packet<?> packet) {

    }

    @Override
    public void onReceivePush(IMPush imPush, int i, Packet<?> packet, byte[] bytes) {

    }
}
