/*
 * Carries model results to the presenter: fetched channel lists, channel request error codes and
 * hint updates.
 */
package com.fenrorex.intercom.activity.home;

import com.fenrorex.intercom.common.HintCache;
import com.fenrorex.intercom.entity.ICMChannel;

import java.util.List;

public interface IIntercomCallback {
    void onChannels(List<ICMChannel> channels);
    void onError(int code);
    void onHintMessage(HintCache hintCache);
}
