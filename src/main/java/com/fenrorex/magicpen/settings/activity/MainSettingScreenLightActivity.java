/*
 * Lets the user set screen brightness with a 0–100 bubble seek bar that writes straight to the
 * system brightness setting. onCreate reads the stored 0–255 value and scales it to a percentage
 * to place the thumb. Each progress change scales the percentage back to 0–255 and saves it
 * through setBrightness.
 */
package com.fenrorex.magicpen.settings.activity;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.fenrorex.magicpen.R;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;
import com.xw.repo.BubbleSeekBar;
import com.xw.repo.BubbleConfigBuilder;

public class MainSettingScreenLightActivity extends BaseActivity {

    private TextView titleView;
    private BubbleSeekBar brightnessBar;
    private int brightness = 0;
    @Override  protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        titleView = findViewById(R.id.title_tv);
        titleView.setText(getString(R.string.settings_screen_light_title));
        brightnessBar = (BubbleSeekBar) findViewById(R.id.brightness_seekbar);
        brightness = readBrightness();
        // Integer scaling truncates: a stored 128 becomes 128*100/255 = 50.
        brightness = brightness * 100 / 255;
        final BubbleConfigBuilder configBuilder = brightnessBar.getConfigBuilder();
        configBuilder.min(0.0F);
        configBuilder.max(100.0F);
        configBuilder.progress(brightness);
        configBuilder.build();
        brightnessBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override public void onProgressChanged(int i, float v) {
                // Converts the percentage back to 0–255, so 50 gives 50*255/100 = 127. A
                // read-then-write round trip can therefore drift slightly from the stored value.
                // Every intermediate progress value is written, not only the one at release.
                int $brightness = i*255/100;
                setBrightness($brightness);
            }

            @Override public void getProgressOnActionUp(int i, float v) {

            }

            @Override public void getProgressOnFinally(int i, float v) {

            }
        });
    }

    private int readBrightness() {

        // Falls back to 125 when the brightness setting is missing.
        int brightness = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 125);

        return brightness;
    }

    public void setBrightness(int brightness) {

        ContentResolver contentResolver = getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

        // Writing a system setting needs permission to modify system settings; without it putInt
        // throws a SecurityException.
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * These hooks do nothing except initContextView, which supplies
     * settings_screen_light_activity.
     */
    @Override public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override public int initContextView(Bundle bundle) {

        return R.layout.settings_screen_light_activity;
    }

    @Override public void initData(Bundle bundle) {

    }

    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }
}
