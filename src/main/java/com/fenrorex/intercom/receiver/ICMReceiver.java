/*
 * Handles a broadcast that switches the intercom on or off. It reads the flag from the intent,
 * stores it on the shared Intercom instance, and reposts it on the default EventBus so subscribers
 * learn of the change.
 */
package com.fenrorex.intercom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.common.Intercom;
import com.fenrorex.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class ICMReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.fenrorex.partner.intercom_Enabled".equals(action)) {
            // A missing extra counts as enabled.
            boolean enabled = intent.getBooleanExtra("IntercomEnabled", true);
            Logger.log("broadcast enabled intercom : " + enabled);
            Intercom.build().setRunning(enabled);
            EventBus.getDefault().post(new ICMEventMSG(8, enabled));
        }
    }
}
