package com.fenrorex.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.fenrorex.translate.activity.TranslateEngineSelectActivity;
import com.fenrorex.translate.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job: choose the photo translation engine (standard / classiii), kept across screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineSelectTest {

    @Test
    public void choosingClassiiiShowsItsCodeAndIsKept() throws Exception {
        TranslateEngineSelectActivity activity = Robolectric.buildActivity(TranslateEngineSelectActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_standard_engine_selected).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_selected_classiii_qr).getVisibility());

        activity.findViewById(R.id.ll_engine_classiii).performClick();
        assertEquals(1, AppPrefs.getTranslateEngine(activity));
        ImageView qr = (ImageView) activity.findViewById(R.id.iv_selected_classiii_qr);
        for (int i = 0; i < 100 && qr.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertEquals(200, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        TranslateEngineSelectActivity again = Robolectric.buildActivity(TranslateEngineSelectActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_classiii_engine_selected).getVisibility());
        again.findViewById(R.id.ll_engine_standard).performClick();
        assertEquals(0, AppPrefs.getTranslateEngine(again));
        assertNotNull(again.findViewById(R.id.tv_selected_classiii_tips));
        assertEquals(View.GONE, again.findViewById(R.id.tv_selected_classiii_tips).getVisibility());
    }
}
