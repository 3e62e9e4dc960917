/*
 * Declares the events the chat model reports to its presenter: new or reloaded messages, channel
 * changes, activity on another channel, send failures, translation results and group renames.
 */
package com.fenrorex.intercom.activity.chat;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqSetGName;

import java.util.List;

/**
 * data callback
 */
public interface ICallback {
    void onMessage(ICMMessage message);
    void onMessages(List<ICMMessage> messages);
    void onChannel(ICMChannel channel);
    void onReloadMessage();
    /**
     * The presenter treats index as a channel index and stores it as the pending hint.
     */
    void onOtherMessage(int index);
    void onSendFailure(String prompt);
    void onTranslateMessage(int result, ICMMessage message);
    void onNotifyGroupNameChange(ICMReqSetGName body);
}
