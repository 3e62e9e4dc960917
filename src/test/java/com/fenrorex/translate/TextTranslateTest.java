package com.fenrorex.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorex.translate.activity.text.TextTransActivityPhoto;
import com.fenrorex.translate.entity.TextTransHistory;
import com.fenrorex.translate.history.TextTransHistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import com.fenrorex.magicpen.StartApp;
import com.fenrorex.universal.network.NetworkDetector;
import com.fenrorex.universal.translate.TranslationConfig;

import standin.PushStandInServer;
import standin.StandInServer;
import standin.TranslationStandIn;

/** Job: text translation — type, translate, history kept and a repeat answered from it. */
@RunWith(RobolectricTestRunner.class)
public class TextTranslateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedTextIsTranslatedShownAndKept() throws Exception {
        StandInServer.start();
        TranslationConfig.install(app);
        TextTransActivityPhoto activity = Robolectric.buildActivity(TextTransActivityPhoto.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.trans_input_text);
        assertEquals(View.GONE, activity.findViewById(R.id.trans_submit).getVisibility());
        input.setText("good morning");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trans_submit).getVisibility());
        activity.findViewById(R.id.trans_submit).performClick();

        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.text_trans_history);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(720, 1280);
        list.layout(0, 0, 720, 1280);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("good morning", ((TextView) row.findViewById(R.id.trans_src_text)).getText().toString());
        String translation = ((TextView) row.findViewById(R.id.trans_dst_text)).getText().toString();
        assertTrue(translation, !translation.isEmpty() && !translation.equals("good morning"));

        List<TextTransHistory> kept = new TextTransHistoryStore(app).findAll();
        assertEquals(1, kept.size());
        assertEquals(translation, kept.get(0).getDstText());

        TranslationStandIn.clearServed();
        activity.findViewById(R.id.trans_submit).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, new TextTransHistoryStore(app).findAll().size());
        assertTrue(TranslationStandIn.served().isEmpty());
    }

    @Test
    public void everyPairOfTheShippedLanguagesIsTranslated() throws Exception {
        StandInServer.start();
        TranslationConfig.shipped(app);
        // the cloud engine (4) goes over the push link the app's start opens; detection off, each pair goes to the engine its config names
        PushStandInServer.start();
        assertTrue(StartApp.pushLinks());
        NetworkDetector.INSTANCE.setEnabled(false);
        try {
            int[] shipped = {0, 18, 3, 19};
            int pairs = 0;
            for (int src : shipped) {
                for (int dst : shipped) {
                    if (src == dst) {
                        continue;
                    }
                    app.getSharedPreferences("TextTransPrefs", 0).edit().putInt("srcLang", src).putInt("dstLang", dst).commit();
                    TextTransActivityPhoto activity = Robolectric.buildActivity(TextTransActivityPhoto.class).setup().get();
                    ((EditText) activity.findViewById(R.id.trans_input_text)).setText("hello");
                    activity.findViewById(R.id.trans_submit).performClick();
                    // a failed translation's row is deleted, a translated one gets its text
                    waitFor(() -> new TextTransHistoryStore(app).findAll().stream().allMatch(h -> h.getDstText() != null));
                    assertEquals(src + " > " + dst, ++pairs, new TextTransHistoryStore(app).findAll().size());
                }
            }
        } finally {
            NetworkDetector.INSTANCE.setEnabled(true);
        }
    }
}
