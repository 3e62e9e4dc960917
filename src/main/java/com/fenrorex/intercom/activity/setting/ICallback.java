/*
 * Reports channel configuration changes and channel exits, each with an error code and an
 * ICMChannel.
 */
package com.fenrorex.intercom.activity.setting;

import com.fenrorex.intercom.entity.ICMChannel;

public interface ICallback {

    void onConfigChange(int err, ICMChannel channel);

    void onExitChannel(int err, ICMChannel channel);

}
