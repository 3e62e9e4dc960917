package com.fenrorex.magicpen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.ListView;

import com.fenrorex.common.utils.FontSizeSettings;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.settings.activity.MainSettingBacklightActivity;
import com.fenrorex.magicpen.settings.activity.MainSettingScreenLightActivity;
import com.fenrorex.magicpen.settings.activity.MainSettingsDisplayActivity;
import com.fenrorex.magicpen.settings.activity.MainSettingsFontSizeActivity;
import com.fenrorex.magicpen.settings.activity.MainSettingsSysLanguageActivity;
import com.fenrorex.magicpen.util.SettingsStore;
import com.xw.repo.BubbleSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Locale;

/** The display menu and its screens: screen-off timeout, brightness, font size; the system language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDisplayTest {

    private Application app;
    private ContentResolver resolver;
    private Locale before;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        before = Locale.getDefault();
        Field field = SettingsStore.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @After
    public void tearDown() {
        Locale.setDefault(before);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void menuRowsOpenTimeoutBrightnessAndFontSize() {
        MainSettingsDisplayActivity menu = open(MainSettingsDisplayActivity.class);
        ListView list = menu.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        Class<?>[] expected = {MainSettingBacklightActivity.class, MainSettingScreenLightActivity.class,
                MainSettingsFontSizeActivity.class};
        for (int row = 0; row < expected.length; row++) {
            list.performItemClick(null, row, row);
            assertEquals(expected[row].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void screenOffTimeoutIsShownAndWritten() throws Exception {
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 180000);
        ListView options = open(MainSettingBacklightActivity.class).findViewById(R.id.lv_selectablelist_options);
        assertEquals(6, options.getAdapter().getCount());
        assertEquals(2, options.getCheckedItemPosition());

        options.performItemClick(null, 4, 4);
        assertEquals(600000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        options.performItemClick(null, 5, 5);
        assertEquals(864000000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));

        // a timeout that is none of the options shows the last one ("10 days")
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        options = open(MainSettingBacklightActivity.class).findViewById(R.id.lv_selectablelist_options);
        assertEquals(5, options.getCheckedItemPosition());
    }

    @Test
    public void brightnessSliderMapsToTheSystemScale() throws Exception {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
        BubbleSeekBar bar = open(MainSettingScreenLightActivity.class).findViewById(R.id.brightness_seekbar);
        assertEquals(100, bar.getProgress());

        bar.setProgress(40);
        assertEquals(102, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void fontSizeChoiceIsStoredAndShown() {
        ListView sizes = open(MainSettingsFontSizeActivity.class).findViewById(R.id.font_size_lv);
        assertEquals(app.getResources().getStringArray(R.array.font_size).length, sizes.getAdapter().getCount());
        assertEquals(0, sizes.getCheckedItemPosition());

        sizes.performItemClick(null, 1, 1);
        assertEquals(1, FontSizeSettings.getInstance(app).getFontSize());
        sizes = open(MainSettingsFontSizeActivity.class).findViewById(R.id.font_size_lv);
        assertEquals(1, sizes.getCheckedItemPosition());
    }

    @Test
    public void languageRowSwitchesTheLocaleAndIsShownChecked() throws Exception {
        MainSettingsSysLanguageActivity screen = open(MainSettingsSysLanguageActivity.class);
        ListView languages = screen.findViewById(R.id.font_size_list);
        assertEquals(5, languages.getAdapter().getCount());

        languages.performItemClick(null, 1, 1);
        waitForLocale(Locale.ENGLISH);
        languages.performItemClick(null, 3, 3);
        waitForLocale(Locale.TAIWAN);

        languages = open(MainSettingsSysLanguageActivity.class).findViewById(R.id.font_size_list);
        assertEquals(3, languages.getCheckedItemPosition());
    }

    @Test
    public void englishWithACountryIsShownChecked() {
        RuntimeEnvironment.setQualifiers("en-rUS");
        ListView languages = open(MainSettingsSysLanguageActivity.class).findViewById(R.id.font_size_list);
        assertEquals(1, languages.getCheckedItemPosition());
    }

    private void waitForLocale(Locale locale) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!locale.equals(app.getResources().getConfiguration().locale)) {
            assertTrue("locale " + locale, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertEquals(locale, Locale.getDefault());
    }
}
