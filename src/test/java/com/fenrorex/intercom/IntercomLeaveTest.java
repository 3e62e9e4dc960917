package com.fenrorex.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.fenrorex.intercom.activity.setting.ICMSettingActivity;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.magicpen.StartApp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Channel settings: a member leaves the channel (in its own JVM, as the service's push link is per process). */
@RunWith(RobolectricTestRunner.class)
public class IntercomLeaveTest {

    private Application app;
    private IntercomPush push;
    private final IntercomPush.Peer peer = new IntercomPush.Peer("ICM-DEV-2");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        push = new IntercomPush(app);
    }

    @After
    public void tearDown() {
        push.close();
    }

    @Test
    public void aMemberLeavesTheChannelAndItsChatCloses() {
        JsonObject created = peer.ask("create", "{\"deviceId\":\"ICM-DEV-2\",\"languageId\":3}").getAsJsonObject("body");
        ICMChannel channel = push.join(created.get("invitationCode").getAsString());
        ActivityController<ICMSettingActivity> settings = push.settings(channel);
        // only the owner may rename
        assertEquals(View.GONE, settings.get().findViewById(R.id.more_rename).getVisibility());

        settings.get().findViewById(R.id.more_exit_chat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_ok).performClick();

        assertTrue(StartApp.await(() -> settings.get().isFinishing(), 10000));
        assertTrue(shadowOf(settings.get()).getResultIntent().getBooleanExtra("FinishActivity", false));
        assertEquals(null, push.service.getICMChannel(channel.getGid()));
        assertEquals(1, peer.firstChannel().get("count").getAsInt());
        settings.pause().stop().destroy();
    }
}
