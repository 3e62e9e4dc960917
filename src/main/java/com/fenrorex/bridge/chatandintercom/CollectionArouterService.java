/*
 * Opens the favorites main screen by navigating to its router path.
 */
package com.fenrorex.bridge.chatandintercom;

import com.alibaba.android.arouter.launcher.ARouter;

public class CollectionArouterService {

    public static void jumpCollection() {
        ARouter.getInstance().build("/favorite/main").navigation();
    }
}
