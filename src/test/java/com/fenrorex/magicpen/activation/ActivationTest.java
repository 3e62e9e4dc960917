package com.fenrorex.magicpen.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The activation screens behind the gate, against the activation stand-in, which refuses every
 * device and code.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Before
    public void servers() throws Exception {
        StartApp.startStandIns();
        StartApp.device();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The code list of a device the server refuses stays empty and shows the server's message. */
    @Test
    public void codeListOfARefusedDeviceShowsTheRefusal() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyListActivity.class)
                .putExtra("activation_code", "TK-1234");
        BuyListActivity list = Robolectric.buildActivity(BuyListActivity.class, intent).setup().get();

        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("is not activated"));
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_activation_buy_list)).getAdapter().getCount());
    }
}
