package com.fenrorex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrorex.common.activity.LanguageChoiceActivty;
import com.fenrorex.universal.translate.TranslationConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The language picker as the chat, intercom and translate screens open it. A plain Application:
 * the picker's recognizer model starts the Google recogniser, whose credential the stand-in
 * resource leaves empty, and under the app's crash reporter that background failure ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageChoiceTest {

    @Before
    public void languages() throws Exception {
        TranslationConfig.install(RuntimeEnvironment.getApplication());
    }

    private static LanguageChoiceActivty open(Intent intent) {
        LanguageChoiceActivty activity = Robolectric.buildActivity(LanguageChoiceActivty.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the row at a position of the list (headers included) and returns the row's name. */
    private static String tap(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.all_language_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = holder.itemView.findViewById(R.id.lang_name);
        return name == null ? null : name.getText().toString();
    }

    /** The history comes first under its header; a picked language is handed back as CheckedLangId. */
    @Test
    public void historyIsListedFirstAndThePickIsReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanguageChoiceActivty.class)
                .putIntegerArrayListExtra("HistoryLangId", new ArrayList<>(Arrays.asList(2, 108)))
                .putExtra("CheckedLangId", 108);
        LanguageChoiceActivty activity = open(intent);

        assertEquals("Japanese", tap(activity, 1));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("CheckedLangId", -1));
    }

    /** In exclusion mode English pairs only with Chinese: another pick is refused with a toast. */
    @Test
    public void exclusionModeRefusesAPairWithoutChinese() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanguageChoiceActivty.class)
                .putIntegerArrayListExtra("allLangId", new ArrayList<>(Arrays.asList(0, 108, 3)))
                .putExtra("exclusion", true)
                .putExtra("entherLangId", 108);
        LanguageChoiceActivty activity = open(intent);

        assertEquals("French", tap(activity, 3));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.exclusionLanguage), ShadowToast.getTextOfLatestToast());

        assertEquals("Chinese", tap(activity, 1));
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("CheckedLangId", -1));
    }
}
