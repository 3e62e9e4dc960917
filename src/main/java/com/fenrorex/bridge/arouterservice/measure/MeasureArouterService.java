/*
 * Opens the measure module's main screen by navigating to its router path.
 */
package com.fenrorex.bridge.arouterservice.measure;

import com.alibaba.android.arouter.launcher.ARouter;

public class MeasureArouterService {

    public static void startToMeasureModule() {
        ARouter.getInstance().build("/measure/main").navigation();
    }
}
