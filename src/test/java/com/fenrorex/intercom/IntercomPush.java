package com.fenrorex.intercom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.fenrorex.intercom.service.IntercomService;
import com.fenrorex.magicpen.StartApp;
import com.fenrorex.universal.audio.DeviceInfo2;
import com.fenrorex.universal.config.StoragePaths;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.IntercomPushStandIn;
import standin.IntercomUploadStandIn;
import standin.PushStandInServer;

/**
 * The intercom as the app joins it: the push link its start opens to the push stand-in and the
 * intercom service, bound as the screens bind it; and another device in the channels, talking to
 * the stand-in's intercom plugin directly.
 */
final class IntercomPush {

    final Application app;
    /** This device, as the app names it. */
    final String device;
    IntercomService service;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((IntercomService.ICMBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };
    private org.robolectric.android.controller.ActivityController<com.fenrorex.intercom.activity.chat.ICMChatActivity> chat;

    IntercomPush(Application app) {
        this.app = app;
        device = DeviceInfo2.INSTANCE.getDeviceSerial(app);
        PushStandInServer.start();
        IntercomUploadStandIn.start();
        IntercomPushStandIn.reset();
        // the device has free storage where the app keeps its files (paths fixed when first used)
        ShadowStatFs.registerStats(new java.io.File(StoragePaths.EXTERNAL_ROOT).getParentFile(), 1 << 20, 1 << 19, 1 << 19);
        if (!StartApp.pushLinks()) {
            throw new AssertionError("no push link");
        }
        app.bindService(new Intent(app, IntercomService.class), connection, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the chat screen if one was opened and unbinds from the intercom service. */
    void close() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        app.unbindService(connection);
    }

    /** A channel this device creates through the service (as the create screen has it do). */
    com.fenrorex.intercom.entity.ICMChannel newChannel() {
        com.fenrorex.intercom.entity.ICMReqJoin create = new com.fenrorex.intercom.entity.ICMReqJoin();
        create.setDeviceId(device);
        create.setLanguageId(18);
        service.newChannel(create);
        if (!StartApp.await(() -> service.getICMChannels() != null && !service.getICMChannels().isEmpty(), 10000)) {
            throw new AssertionError("no channel");
        }
        return service.getICMChannels().get(0);
    }

    /** The channel settings screen of a channel, started as the chat starts it. */
    org.robolectric.android.controller.ActivityController<com.fenrorex.intercom.activity.setting.ICMSettingActivity> settings(
            com.fenrorex.intercom.entity.ICMChannel channel) {
        return Robolectric.buildActivity(com.fenrorex.intercom.activity.setting.ICMSettingActivity.class,
                new Intent(app, com.fenrorex.intercom.activity.setting.ICMSettingActivity.class).putExtra("ICMChannel", channel)).setup();
    }

    /** The channel's chat screen, started as the channel list starts it (closed with the rest). */
    org.robolectric.android.controller.ActivityController<com.fenrorex.intercom.activity.chat.ICMChatActivity> chat(
            com.fenrorex.intercom.entity.ICMChannel channel) {
        return chat = Robolectric.buildActivity(com.fenrorex.intercom.activity.chat.ICMChatActivity.class,
                new Intent(app, com.fenrorex.intercom.activity.chat.ICMChatActivity.class).putExtra("ICMChannel", channel)).setup();
    }

    /** The messages the chat screen lists. */
    static com.fenrorex.intercom.view.ICMChatAdapter list(
            org.robolectric.android.controller.ActivityController<com.fenrorex.intercom.activity.chat.ICMChatActivity> chat) {
        return (com.fenrorex.intercom.view.ICMChatAdapter) ((android.support.v7.widget.RecyclerView)
                chat.get().findViewById(R.id.icm_chat_list)).getAdapter();
    }

    /** The first listed message of a type (0 own, 1 received). */
    static com.fenrorex.intercom.entity.ICMMessage find(com.fenrorex.intercom.view.ICMChatAdapter list, int msgType) {
        for (int i = 0; i < list.getItemCount(); i++) {
            if (list.getItemAtPosition(i).getMsgType() == msgType) {
                return list.getItemAtPosition(i);
            }
        }
        return null;
    }

    /** This device joins with a code through the service. */
    com.fenrorex.intercom.entity.ICMChannel join(String code) {
        com.fenrorex.intercom.entity.ICMReqJoin join = new com.fenrorex.intercom.entity.ICMReqJoin();
        join.setDeviceId(device);
        join.setInvitationCode(code);
        join.setLanguageId(18);
        service.joinChannel(join);
        if (!StartApp.await(() -> service.getICMChannels() != null && !service.getICMChannels().isEmpty(), 10000)) {
            throw new AssertionError("not joined");
        }
        return service.getICMChannels().get(0);
    }

    /** Another device: sends its requests to the stand-in's intercom plugin, keeps what it gets. */
    static final class Peer {
        final String deviceId;
        final List<JsonObject> got = new CopyOnWriteArrayList<>();

        Peer(String deviceId) {
            this.deviceId = deviceId;
        }

        /** The first channel this peer is in, as the server lists it. */
        JsonObject firstChannel() {
            return ask("findlist", "{\"deviceId\":\"" + deviceId + "\"}").getAsJsonArray("body").get(0).getAsJsonObject();
        }

        /** Joins a channel by its code; the reply's code. */
        int join(String code) {
            return ask("join", "{\"deviceId\":\"" + deviceId + "\",\"invitationCode\":\"" + code + "\",\"languageId\":3}")
                    .get("code").getAsInt();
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
