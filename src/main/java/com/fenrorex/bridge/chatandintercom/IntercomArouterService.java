/*
 * Opens the intercom main screen and, when asked, flags it for a fast start.
 */
package com.fenrorex.bridge.chatandintercom;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class IntercomArouterService {

    public static void jumpIntercom(boolean startFast) {
        if (startFast) {
            Postcard postcard = ARouter.getInstance().build("/intercom/main");
            postcard.withBoolean("fastjumpintercom", true);
            postcard.navigation();
        } else {
            // Without startFast the extra is never set, so the target screen falls back to its own
            // default when it reads fastjumpintercom.
            ARouter.getInstance().build("/intercom/main").navigation();
        }
    }
}
