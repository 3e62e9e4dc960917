/*
 * Reports rename results with an error code, and separately reports group-name change
 * notifications.
 */
package com.fenrorex.intercom.activity.setting;

import com.fenrorex.intercom.entity.ICMReqSetGName;

public interface IRenameCallback {

    void onSetGroupName(int err, ICMReqSetGName entity);

    void onNotifyGroupNameChange(ICMReqSetGName entity);
}
