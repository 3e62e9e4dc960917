package com.fenrorex.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.activity.create.CreateIntercomActivity;
import com.fenrorex.intercom.activity.home.IntercomActivity;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.magicpen.StartApp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Channels through the push stand-in: create one and see it listed, join one by its code. */
@RunWith(RobolectricTestRunner.class)
public class IntercomChannelsTest {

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

    private static String code(CreateIntercomActivity a) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.password_1, R.id.password_2, R.id.password_3, R.id.password_4}) {
            sb.append(((TextView) a.findViewById(id)).getText());
        }
        return sb.toString();
    }

    private static void type(View keyboard, String digits) {
        for (char c : digits.toCharArray()) {
            click(keyboard, String.valueOf(c));
        }
    }

    private static boolean click(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aNewChannelShowsItsCodeForOthersAndIsListed() {
        ActivityController<CreateIntercomActivity> create = Robolectric.buildActivity(CreateIntercomActivity.class,
                new Intent(app, CreateIntercomActivity.class).putExtra("IntercomCreateMode", 0)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(StartApp.await(() -> code(create.get()).length() == 4, 10000));
        String code = code(create.get());
        assertTrue(((TextView) create.get().findViewById(R.id.validity_hint)).getText().toString().matches("\\(\\d\\d:\\d\\d\\)"));

        // another device joins with the code shown
        assertEquals(8000, peer.join(code));

        create.get().findViewById(R.id.create_icm).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ICMChatActivity.class.getName(), chat.getComponent().getClassName());
        ICMChannel channel = chat.getParcelableExtra("ICMChannel");
        assertEquals(code, channel.getInvitationCode());
        assertTrue(create.get().isFinishing());
        create.pause().stop().destroy();

        ActivityController<IntercomActivity> home = Robolectric.buildActivity(IntercomActivity.class).setup();
        RecyclerView grid = home.get().findViewById(R.id.recycleview);
        assertTrue(StartApp.await(() -> grid.getAdapter().getItemCount() == 6
                && channel.getGid().equals(((IntercomAdapter) grid.getAdapter()).getItem(0).getGid()), 10000));
        assertEquals(2, ((IntercomAdapter) grid.getAdapter()).getItem(0).getCount());
        assertEquals("invalid_gid", ((IntercomAdapter) grid.getAdapter()).getItem(5).getGid());
        home.pause().stop().destroy();
    }

    @Test
    public void joinsTheChannelWhoseCodeIsTypedAndRefusesAWrongCode() {
        JsonObject created = peer.ask("create", "{\"deviceId\":\"ICM-DEV-2\",\"languageId\":3}");
        String code = created.getAsJsonObject("body").get("invitationCode").getAsString();
        String gid = created.getAsJsonObject("body").get("gid").getAsString();
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);

        ActivityController<CreateIntercomActivity> join = Robolectric.buildActivity(CreateIntercomActivity.class).setup();
        View keyboard = join.get().findViewById(R.id.input_keyboard);
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        type(keyboard, wrong);
        String invalid = app.getString(R.string.prompt_join_channel_invalid_code);
        assertTrue(StartApp.await(() -> invalid.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", code(join.get()));

        type(keyboard, code);
        assertTrue(StartApp.await(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ICMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(gid, ((ICMChannel) chat.getParcelableExtra("ICMChannel")).getGid());
        assertEquals(gid, push.service.getICMChannel(gid).getGid());
        join.pause().stop().destroy();
    }

    @Test
    public void digitsTypedAcrossAPauseFillTheBoxesInOrder() {
        ActivityController<CreateIntercomActivity> join = Robolectric.buildActivity(CreateIntercomActivity.class).setup();
        View keyboard = join.get().findViewById(R.id.input_keyboard);

        type(keyboard, "12");
        join.pause().resume();
        type(keyboard, "34");

        assertEquals("1234", code(join.get()));
        join.pause().stop().destroy();
    }
}
