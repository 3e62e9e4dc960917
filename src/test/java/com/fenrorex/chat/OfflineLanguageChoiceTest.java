package com.fenrorex.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.bridge.chatandintercom.DialogueArouterService;
import com.fenrorex.chat.activity.chat.ChoiceOfflineLanguageActivity;
import com.fenrorex.chat.activity.chat.ConvSingleActivity;
import com.fenrorex.chat.activity.chat.fragment.ChatOffLineFragment;
import com.fenrorex.chat.storage.OfflineLanguageSettings;
import com.fenrorex.common.entity.LanguageItem;
import com.fenrorex.universal.speech.SpeechTests;
import com.fenrorex.universal.utils.config.LocalLanguageConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking the offline languages from the offline conversation page: B offers only the languages
 * paired with A; a new A that has no pair with B brings a paired B.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineLanguageChoiceTest {

    private static String pair(int from, String fromTag, int to, String toTag) {
        return "{\"from\":" + ChatTests.localLanguage(from, fromTag) + ",\"to\":" + ChatTests.localLanguage(to, toTag) + "}";
    }

    /** Taps a language side on the offline page, picks the given language in the chooser and brings the result back. */
    private static List<Integer> choose(ConvSingleActivity screen, View side, int requestCode, int pick) {
        side.performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        ChoiceOfflineLanguageActivity chooser =
                Robolectric.buildActivity(ChoiceOfflineLanguageActivity.class, started.intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.all_language_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        List<Integer> offered = new ArrayList<>();
        int row = -1;
        // row 0 is the "all languages" heading
        for (int i = 1; i < adapter.getItemCount(); i++) {
            int id = ((LanguageItem) adapter.getItem(i)).getId();
            offered.add(id);
            if (id == pick) {
                row = i;
            }
        }
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowActivity shadowChooser = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, shadowChooser.getResultCode());
        shadowOf(screen).receiveResult(started.intent, shadowChooser.getResultCode(), shadowChooser.getResultIntent());
        ShadowLooper.idleMainLooper();
        return offered;
    }

    @Test
    public void languageBOffersOnlyThePairsOfA() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "mono_local_language.json").toPath(),
                ("{\"language\":[" + pair(18, "ja-JP", 3, "en-US") + "," + pair(0, "zh-CN", 18, "ja-JP") + ","
                        + pair(3, "en-US", 11, "de-DE") + "]}").getBytes(StandardCharsets.UTF_8));
        // the start has read the bundled local languages: the new file is handed on as the config updater does
        SpeechTests.configChanged(app, LocalLanguageConfigHelper.Companion.getInstance(app));
        OfflineLanguageSettings.getInstance(app).setOfflineLanguageA("18");
        DialogueArouterService.jumpDialogue();
        ConvSingleActivity screen = Robolectric.buildActivity(ConvSingleActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((ViewPager) screen.findViewById(R.id.conv_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        View page = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatOffLineFragment) {
                page = fragment.getView();
            }
        }
        TextView shownB = page.findViewById(R.id.tv_language_B);
        OfflineLanguageSettings settings = OfflineLanguageSettings.getInstance(app);

        // A is Japanese (18): B may be English or Chinese, not German
        List<Integer> offered = choose(screen, page.findViewById(R.id.rt_language_B), 257, 0);
        offered.sort(null);
        assertEquals(List.of(0, 3), offered);
        assertEquals("zh-CN", shownB.getText().toString());
        assertEquals(0, settings.getOfflineLanguageB(app).getId());

        // A becomes German, which has no pair with Chinese: B becomes German's pair, English
        assertEquals(List.of(0, 3, 11, 18), choose(screen, page.findViewById(R.id.rt_language_A), 256, 11));
        assertEquals("de-DE", ((TextView) page.findViewById(R.id.tv_language_A)).getText().toString());
        assertEquals("en-US", shownB.getText().toString());
        assertEquals(11, settings.getOfflineLanguageA(app).getId());
        assertEquals(3, settings.getOfflineLanguageB(app).getId());
    }
}
