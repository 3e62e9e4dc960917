package com.fenrorex.intercom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.fenrorex.intercom.service.IntercomService;
import com.fenrorex.universal.app.Config2;
import com.fenrorex.universal.app.ConfigHolder;
import com.fenrorex.universal.push.PushConfig;
import com.fenrorex.universal.push.mpush.MPushHelper;
import com.fenrorex.universal.push.mpush.MPushService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.IntercomPushStandIn;
import standin.IntercomUploadStandIn;
import standin.PushStandInServer;

/**
 * The intercom as the app joins it: the device's config, its push link to the push stand-in (the
 * helper bound as the application does) and the intercom service the screens bind to; and another
 * device in the channels, talking to the stand-in's intercom plugin directly.
 */
final class IntercomPush {

    static final String DEVICE = "ICM-DEV-1";

    final Application app;
    final ServiceController<MPushService> push;
    final ServiceController<IntercomService> service;

    IntercomPush(Application app) {
        this.app = app;
        PushStandInServer.start();
        IntercomUploadStandIn.start();
        IntercomPushStandIn.reset();
        ConfigHolder.AppInfoHolder.setConfig(new Config2(DEVICE, 0));
        Intent start = new Intent(app, MPushService.class)
                .putExtra("push_config", new PushConfig(PushStandInServer.url(), "user-" + DEVICE, DEVICE, "t1"));
        push = Robolectric.buildService(MPushService.class, start).create().startCommand(0, 1);
        if (!await(() -> PushStandInServer.session(DEVICE) != null && PushStandInServer.session(DEVICE).account != null, 10000)) {
            throw new AssertionError("no push link");
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MPushService.class),
                push.get().onBind(start));
        MPushHelper.INSTANCE.connect(app);
        idle();
        service = Robolectric.buildService(IntercomService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IntercomService.class),
                service.get().onBind(new Intent(app, IntercomService.class)));
    }

    void close() {
        service.destroy();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    static boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        idle();
        return condition.getAsBoolean();
    }

    /** Another device: sends its requests to the stand-in's intercom plugin, keeps what it gets. */
    static final class Peer {
        final String deviceId;
        final List<JsonObject> got = new CopyOnWriteArrayList<>();

        Peer(String deviceId) {
            this.deviceId = deviceId;
        }

        /** Sends a request; the reply's body (code and body) to it. */
        JsonObject ask(String query, String bodyJson) {
            JsonObject packet = new JsonObject();
            packet.addProperty("msgName", "iq");
            packet.addProperty("query", IntercomPushStandIn.PREFIX + query);
            JsonObject msg = new JsonObject();
            msg.add("body", JsonParser.parseString(bodyJson));
            packet.add("body", msg);
            got.clear();
            IntercomPushStandIn.handle(deviceId, packet.toString(), (to, json) -> {
                if (to.equals(deviceId)) {
                    got.add(JsonParser.parseString(json).getAsJsonObject());
                    return true;
                }
                return PushStandInServer.send(to, json);
            });
            for (JsonObject p : got) {
                if (p.get("query").getAsString().equals(IntercomPushStandIn.PREFIX + query)) {
                    return p.getAsJsonObject("body");
                }
            }
            return null;
        }
    }
}
