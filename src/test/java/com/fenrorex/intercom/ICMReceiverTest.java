package com.fenrorex.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.common.Intercom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The "intercom enabled" broadcast reaches the manifest's ICMReceiver (job: enable/disable playback). */
@RunWith(RobolectricTestRunner.class)
public class ICMReceiverTest {

    public static class Events {
        final List<ICMEventMSG> got = new ArrayList<>();

        @Subscribe
        public void on(ICMEventMSG msg) {
            got.add(msg);
        }
    }

    @Test
    public void broadcastSwitchesIntercomPlaybackOffAndOn() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            Intercom.build().setRunning(true);
            events.got.clear();

            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent("com.fenrorex.partner.intercom_Enabled").putExtra("IntercomEnabled", false));
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(Intercom.build().isRunning());
            assertEquals(2, events.got.size());
            assertEquals(8, events.got.get(1).getSession());
            assertEquals(false, events.got.get(1).getContent());

            // a broadcast without the extra counts as enabled
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.fenrorex.partner.intercom_Enabled"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(Intercom.build().isRunning());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
