/*
 * Registered with ARouter under "/intercom/restart", so other modules can restart IntercomService
 * through IIntercomServiceArouter.
 */
package com.fenrorex.intercom.common;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrorex.bridge.chatandintercom.IIntercomServiceArouter;
import com.fenrorex.intercom.service.IntercomService;

@Route(path = "/intercom/restart")
public class RestartInterServiceARouter implements IIntercomServiceArouter{
    @Override
    public void restartIntercomService(Context ctx) {
        Intent intent = new Intent(ctx, IntercomService.class);
        // Stopping first means that, unless clients remain bound, a fresh service instance is
        // created on start.
        ctx.stopService(intent);
        ctx.startService(intent);
    }

    @Override
    public void init(Context context) {
    }
}
