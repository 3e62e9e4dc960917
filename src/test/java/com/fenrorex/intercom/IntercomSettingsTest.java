package com.fenrorex.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenrorex.intercom.activity.setting.ICMSettingActivity;
import com.fenrorex.intercom.activity.setting.ICMSettingRenameActivity;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.magicpen.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Channel settings: the owner renames the channel. */
@RunWith(RobolectricTestRunner.class)
public class IntercomSettingsTest {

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
    public void theOwnerRenamesTheChannelForEveryMember() {
        ICMChannel channel = push.newChannel();
        assertEquals(8000, peer.join(channel.getInvitationCode()));
        ActivityController<ICMSettingActivity> settings = push.settings(channel);
        View rename = settings.get().findViewById(R.id.more_rename);
        assertEquals(View.VISIBLE, rename.getVisibility());

        rename.performClick();
        Intent request = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        ActivityController<ICMSettingRenameActivity> renaming = Robolectric.buildActivity(ICMSettingRenameActivity.class, request).setup();
        ((EditText) renaming.get().findViewById(R.id.et_rename_text)).setText("Hikers");
        renaming.get().findViewById(R.id.tv_rename_confirm).performClick();

        assertTrue(StartApp.await(() -> renaming.get().isFinishing(), 10000));
        Intent result = shadowOf(renaming.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(renaming.get()).getResultCode());
        assertEquals("Hikers", result.getStringExtra(ICMSettingRenameActivity.NEW_NAME));
        assertEquals("Hikers", peer.firstChannel().get("gname").getAsString());
        assertEquals("Hikers", push.service.getICMChannel(channel.getGid()).getGname());

        // the settings screen hands the new name on to the chat
        shadowOf(settings.get()).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("Hikers", shadowOf(settings.get()).getResultIntent().getStringExtra("RenameNewname"));
        renaming.pause().stop().destroy();
        settings.pause().stop().destroy();
    }
}
