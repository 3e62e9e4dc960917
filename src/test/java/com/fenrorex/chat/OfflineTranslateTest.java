package com.fenrorex.chat;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenrorex.ai.local.translate.LocalTranslator;
import com.fenrorex.universal.entity.translate.TransResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Offline translation through the local translator service (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class OfflineTranslateTest {

    @Test
    public void translatesOnceTheServiceIsBoundAndFailsBefore() {
        Application app = RuntimeEnvironment.getApplication();
        LocalTranslator translator = new LocalTranslator(app);

        TransResult unbound = translator.translate(7, "hello", 3, 18);
        assertEquals(59002, unbound.getError_code());

        ShadowLooper.idleMainLooper();
        TransResult result = translator.translate(8, "hello", 3, 18);
        assertEquals(0, result.getError_code());
        assertEquals(8, result.getSession());
        assertEquals("こんにちは", result.getTrans_result()[0].getDst());
        assertEquals("[ja:tomorrow][ja:again]",
                translator.translate(9, "tomorrow again", 3, 18).getTrans_result()[0].getDst());
        translator.onDestroy();
    }
}
