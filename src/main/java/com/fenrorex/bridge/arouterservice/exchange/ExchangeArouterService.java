/*
 * Opens the exchange module's main screen by navigating to its router path.
 */
package com.fenrorex.bridge.arouterservice.exchange;

import com.alibaba.android.arouter.launcher.ARouter;

public class ExchangeArouterService {

    public static void startToExchangeModule() {
        ARouter.getInstance().build("/exchange/main").navigation();
    }
}
