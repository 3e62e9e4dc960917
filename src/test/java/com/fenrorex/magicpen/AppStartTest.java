package com.fenrorex.magicpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.magicpen.app.TravelerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
