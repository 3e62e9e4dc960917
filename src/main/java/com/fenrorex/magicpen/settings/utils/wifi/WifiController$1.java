package com.fenrorex.magicpen.settings.utils.wifi;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Result receiver bound to a handler and holding its WifiController; onReceiveResult only defers
 * to the base class, so results trigger no action here.
 */
class WifiController$1 extends ResultReceiver {
    final WifiController outer;

    WifiController$1(WifiController outer, Handler handler) {
        super(handler);
        this.outer = outer;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
    }
}
