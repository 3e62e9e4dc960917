package com.fenrorex.magicpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorex.chat.activity.chat.fragment.ChatOffLineFragment;
import com.fenrorex.intercom.IntercomAdapter;
import com.fenrorex.magicpen.app.TravelerApplication;
import com.fenrorex.universal.audio.DeviceInfo2;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.IntercomPushStandIn;
import standin.TranslationStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The app starts on its activation gate, which the server refuses: the gate stays, with retry. */
    @Test
    public void appStartsOnTheGateAndShowsTheRefusal() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TravelerApplication);
        String refused = RuntimeEnvironment.getApplication().getString(R.string.activation_activating_error);

        Activity gate = StartApp.open(StartApp.GATE, 10000,
                a -> refused.contentEquals(((TextView) a.findViewById(R.id.status_text)).getText()));

        assertEquals(refused, ((TextView) gate.findViewById(R.id.status_text)).getText().toString());
        assertEquals(View.VISIBLE, gate.findViewById(R.id.btn_retry).getVisibility());
        assertTrue(!gate.isFinishing());
    }

    /**
     * From the start alone, the conversation screen's offline page holds the offline service it
     * binds, and the intercom home lists, through the intercom service it binds and the push link
     * the start opened, the channel the push server holds for this device.
     */
    @Test
    public void conversationAndIntercomScreensReachTheirServices() throws Exception {
        Activity chat = StartApp.open("com.fenrorex.chat.activity.chat.ConvSingleActivity", 500, a -> false);
        for (Fragment page : ((FragmentActivity) chat).getSupportFragmentManager().getFragments()) {
            if (page instanceof ChatOffLineFragment) {
                Object model = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mPresenter"), "mModel");
                assertNotNull(ReflectionHelpers.getField(model, "offlineService"));
            }
        }

        String device = DeviceInfo2.INSTANCE.getDeviceSerial(RuntimeEnvironment.getApplication());
        List<String> replies = new ArrayList<>();
        IntercomPushStandIn.reset();
        IntercomPushStandIn.handle(device, "{\"msgName\":\"iq\",\"query\":\"" + IntercomPushStandIn.PREFIX + "create\","
                + "\"body\":{\"body\":{\"deviceId\":\"" + device + "\",\"languageId\":3}}}", (to, json) -> replies.add(json));
        String gid = JsonParser.parseString(replies.get(0)).getAsJsonObject().getAsJsonObject("body")
                .getAsJsonObject("body").get("gid").getAsString();
        Activity home = StartApp.open("com.fenrorex.intercom.activity.home.IntercomActivity", 10000,
                a -> gid.equals(((IntercomAdapter) ((RecyclerView) a.findViewById(R.id.recycleview)).getAdapter()).getItem(0).getGid()));
        assertEquals(gid, ((IntercomAdapter) ((RecyclerView) home.findViewById(R.id.recycleview)).getAdapter()).getItem(0).getGid());
    }

    /** From the start alone, the text screen translates on the shipped config through the cloud engine over the push link. */
    @Test
    public void textScreenTranslatesOverTheStartsPushLink() throws Exception {
        Activity text = StartApp.open("com.fenrorex.translate.activity.text.TextTransActivityPhoto", 0, a -> true);
        TranslationStandIn.clearServed();
        ((EditText) text.findViewById(R.id.trans_input_text)).setText("你好世界");
        text.findViewById(R.id.trans_submit).performClick();
        RecyclerView list = text.findViewById(R.id.text_trans_history);
        StartApp.await(() -> list.getAdapter().getItemCount() == 1, 10000);
        list.measure(720, 1280);
        list.layout(0, 0, 720, 1280);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("hello world", ((TextView) row.findViewById(R.id.trans_dst_text)).getText().toString());
        // no engine over HTTP was asked
        assertTrue(TranslationStandIn.served().isEmpty());
    }
}
