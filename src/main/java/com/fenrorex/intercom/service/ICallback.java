/*
 * Receives the results of intercom service requests and updates pushed by the service. Most
 * methods carry a result code with the response entity, while onMessage, onNotifyGroupNameChange,
 * onChannel and onHintMessage deliver incoming data. IntercomServiceClient implements it and
 * registers itself with the bound service under its tag.
 */
package com.fenrorex.intercom.service;

import com.fenrorex.intercom.common.HintCache;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqSetGName;

import java.util.List;

public interface ICallback {
    void onSetGroupName(int code, ICMReqSetGName resp);
    void onNotifyGroupNameChange(ICMReqSetGName resp);
    void onTranslate(int code, ICMMessage resp);
    void onChannel(String value, ICMChannel resp);
    void onChannels(int code, List<ICMChannel> resp);
    void onNewChannel(int code, ICMChannel resp);
    void onExitChannel(int code, ICMChannel resp);
    void onJoinChannel(int code, ICMChannel resp);
    void onGetInvite(int code, ICMChannel resp);
    void onOfflineMessage(int code, String id);
    void onMessage(String groupId, ICMMessage msg);
    void onSetChannelCfg(int code, ICMChannel resp);
    void onSendMessage(int code);
    void onHintMessage(HintCache message);
}
