/*
 * Model contract for creating or joining a channel. Results and errors are reported asynchronously
 * through the registered ICallback.
 */
package com.fenrorex.intercom.activity.create;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.universal.mvp.IModel;

/**
 * <pre>
 *     desc   : 创建/加入对讲会话模块的model层接口
 * </pre>
 */
public interface ICreateChannelModel extends IModel {
    void setCallback(ICallback callback);

    /**
     * 使用邀请码加入对讲
     */
    void joinWithPassword(String joinCode);

    /**
     * 新建会话
     */
    void newChannel();

    /**
     * 获取频道的邀请码
     */
    void requestInviteCode(ICMChannel channel);
}
