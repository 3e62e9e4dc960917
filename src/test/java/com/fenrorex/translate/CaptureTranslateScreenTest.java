package com.fenrorex.translate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.fenrorex.common.activity.LanguageChoiceActivty;
import com.fenrorex.translate.activity.TranslateEngineSelectActivity;
import com.fenrorex.translate.activity.picture.CaptureTranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/** Job: the capture screen's engine title, its OCR languages to choose from, the choice kept with its history. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTranslateScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void targetLanguageIsChosenAmongTheOcrLanguagesAndKept() {
        CaptureTranslateActivity activity = Robolectric.buildActivity(CaptureTranslateActivity.class).setup().get();
        assertEquals(app.getString(R.string.picture_standard_translate_engine),
                ((TextView) activity.findViewById(R.id.tv_trans_header_title)).getText().toString());
        TextView dst = (TextView) activity.findViewById(R.id.tv_dst_language_text);
        assertEquals("日本語", dst.getText().toString());

        activity.findViewById(R.id.ll_dst_language_view).performClick();
        ShadowActivity.IntentForResult choice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LanguageChoiceActivty.class.getName(), choice.intent.getComponent().getClassName());
        assertEquals(1008, choice.requestCode);
        assertEquals(18, choice.intent.getIntExtra("CheckedLangId", -1));
        assertEquals(Arrays.asList(0, 3, 18), choice.intent.getIntegerArrayListExtra("allLangId"));
        shadowOf(activity).receiveResult(choice.intent, Activity.RESULT_OK, new Intent().putExtra("CheckedLangId", 0));
        assertEquals("中文", dst.getText().toString());

        CaptureTranslateActivity again = Robolectric.buildActivity(CaptureTranslateActivity.class).setup().get();
        assertEquals("中文", ((TextView) again.findViewById(R.id.tv_dst_language_text)).getText().toString());
        again.findViewById(R.id.ll_dst_language_view).performClick();
        choice = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(Collections.singletonList(0), choice.intent.getIntegerArrayListExtra("HistoryLangId"));

        again.findViewById(R.id.iv_trans_engine_set).performClick();
        assertEquals(TranslateEngineSelectActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
