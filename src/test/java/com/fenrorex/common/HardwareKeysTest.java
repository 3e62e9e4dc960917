package com.fenrorex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.fenrorex.common.utils.JumpConvDialogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


/**
 * The device keys on a screen with the app's key handler: holding A or B offers the dialogue
 * screen once per hold; the intercom key's click finishes the screen, except the first click
 * right after the screen turned on.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareKeysTest {

    private Activity screen;
    private JumpConvDialogHelper keys;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        keys = new JumpConvDialogHelper(screen);
    }

    private static KeyEvent key(int action, int code, int repeat, long downTime, long eventTime) {
        return new KeyEvent(downTime, eventTime, action, code, repeat);
    }

    @Test
    public void holdingAOffersTheDialogueScreenOncePerHold() {
        int a = Device.build().getKEY_A_CODE();
        long t = SystemClock.uptimeMillis();
        for (int repeat = 0; repeat < 20; repeat++) {
            assertFalse(keys.onKeyEvent(key(KeyEvent.ACTION_DOWN, a, repeat, t, t)));
        }
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertTrue(keys.onKeyEvent(key(KeyEvent.ACTION_DOWN, a, 20, t, t)));
        assertTrue(keys.onKeyEvent(key(KeyEvent.ACTION_DOWN, a, 21, t, t)));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.common_jump_conv),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(keys.onKeyEvent(key(KeyEvent.ACTION_UP, a, 0, t, t)));

        // A second hold while the offer shows adds no second dialog; cancel closes it.
        int b = Device.build().getKEY_B_CODE();
        keys.onKeyEvent(key(KeyEvent.ACTION_DOWN, b, 20, t, t));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void intercomClickFinishesExceptRightAfterScreenOn() {
        int intercom = Device.build().getKEY_INTERCOM();
        new ScreenBroadcastReceiver().onReceive(screen, new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(ScreenBroadcastReceiver.screenOn);
        click(intercom);
        assertFalse(ScreenBroadcastReceiver.screenOn);
        assertFalse(screen.isFinishing());

        // A double click is no single click.
        long t = SystemClock.uptimeMillis();
        keys.onKeyEvent(key(KeyEvent.ACTION_DOWN, intercom, 0, t, t));
        keys.onKeyEvent(key(KeyEvent.ACTION_UP, intercom, 0, t, t));
        keys.onKeyEvent(key(KeyEvent.ACTION_DOWN, intercom, 0, t, t));
        keys.onKeyEvent(key(KeyEvent.ACTION_UP, intercom, 0, t, t));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        assertFalse(screen.isFinishing());

        click(intercom);
        assertTrue(screen.isFinishing());
    }

    private void click(int code) {
        long t = SystemClock.uptimeMillis();
        keys.onKeyEvent(key(KeyEvent.ACTION_DOWN, code, 0, t, t));
        keys.onKeyEvent(key(KeyEvent.ACTION_UP, code, 0, t, t));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
    }
}
