/*
 * Lists the operations the intercom service offers to clients. Request methods take a request
 * entity and return an int status, and their results arrive later through registered callbacks.
 * The getICM methods read channels and messages directly and return them.
 */
package com.fenrorex.intercom.service;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqChannel;
import com.fenrorex.intercom.entity.ICMReqExit;
import com.fenrorex.intercom.entity.ICMReqInvite;
import com.fenrorex.intercom.entity.ICMReqJoin;
import com.fenrorex.intercom.entity.ICMReqMessage;
import com.fenrorex.intercom.entity.ICMReqSetChannelCfg;
import com.fenrorex.intercom.entity.ICMReqSetGName;

import java.util.List;

public interface IService {
    void setCurrActiveGid(String gid);
    /**
     * Callbacks are keyed by string, so a client can later remove exactly its own entry by passing
     * the same key to delCallback.
     */
    void addCallback(String key, ICallback callback);
    void delCallback(String key);
    int getChannels(ICMReqChannel body);
    int joinChannel(ICMReqJoin body);
    int newChannel(ICMReqJoin body);
    int exitChannel(ICMReqExit body);
    int getInviteCode(ICMReqInvite body);
    int getOfflineMessage(ICMReqMessage body);
    int sendMessage(ICMMessage body);
    int setChannelCfg(ICMReqSetChannelCfg body);
    int setGroupName(ICMReqSetGName body);
    List<ICMMessage> getICMMessages(String groupId, long sendTime, int count);
    List<ICMChannel> getICMChannels();
    ICMChannel getICMChannel(String groupId);
    int play(ICMMessage info);
    int translate(ICMMessage body);
}
