package com.fenrorex.intercom.activity.create;

import com.fenrorex.intercom.entity.ICMChannel;

/**
 * Results from the channel model. A failed request comes through onError, not its success method,
 * with type naming the request.
 */
public interface ICallback {
    /**
     * 加入对讲的回调
     */
    void onJoinChannel(ICMChannel channel);

    /**
     * 创建新会话的回调
     */
    void onNewChannel(ICMChannel channel);

    /**
     * 请求邀请码成功的回调
     */
    void onGetInvite(ICMChannel channel);

    /**
     * 对讲频道信息刷新的回调
     *
     * @param gid     对讲id
     * @param channel 频道信息
     */
    void onRefreshChannel(String gid, ICMChannel channel);

    /**
     * 发生错误时的回调
     *
     * @param type  错误类型
     * @param error 错误码
     */
    void onError(int type, int error);
}
