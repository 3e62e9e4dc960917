/*
 * Screen for choosing how long the display stays on before turning off. It shows a single-choice
 * list built from a string array and writes the picked duration to the system SCREEN_OFF_TIMEOUT
 * setting when a row is tapped. On creation it reads the current setting back to check the
 * matching row. Reading and writing go through the two private helpers, which swallow failures.
 */
package com.fenrorex.magicpen.settings.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorex.magicpen.R;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;

public class MainSettingBacklightActivity extends BaseActivity {
    private ListView optionList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_main_settings_backlight;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_hideseek_title);
        title.setText(R.string.iphone_KD_display2);
        LinearLayout backButton = (LinearLayout) findViewById(R.id.ll_hideseek_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        optionList = (ListView) findViewById(R.id.lv_selectablelist_options);
        optionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The order of items in this array must match the switch cases below: row 0 is the
        // shortest timeout and row 5 the longest.
        optionList.setAdapter(new ArrayAdapter<String>(this, R.layout.view_selectablelist_item,
                getResources().getStringArray(R.array.backlight_time_options)));
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps to milliseconds: 0 is 30 s, 1 is 60 s, 2 is 3 min, 3 is 5 min, 4
                // is 10 min, and 5 is 864000000 ms, which is ten days. Any other position writes
                // nothing.
                switch (position) {
                    case 0:
                        setScreenOffTime(30000);
                        break;
                    case 1:
                        setScreenOffTime(60000);
                        break;
                    case 2:
                        setScreenOffTime(180000);
                        break;
                    case 3:
                        setScreenOffTime(300000);
                        break;
                    case 4:
                        setScreenOffTime(600000);
                        break;
                    case 5:
                        setScreenOffTime(864000000);
                        break;
                }
            }
        });
        // Converts to seconds for the comparison, so 180000 ms gives 180 and checks row 2. Any
        // value that is not one of the five exact presets checks the last row, including the 0
        // returned after a failed read.
        int timeSetting = getScreenOffTime() / 1000;
        if (timeSetting == 30) {
            optionList.setItemChecked(0, true);
        } else if (timeSetting == 60) {
            optionList.setItemChecked(1, true);
        } else if (timeSetting == 180) {
            optionList.setItemChecked(2, true);
        } else if (timeSetting == 300) {
            optionList.setItemChecked(3, true);
        } else if (timeSetting == 600) {
            optionList.setItemChecked(4, true);
        } else {
            optionList.setItemChecked(5, true);
        }
    }

    private int getScreenOffTime() {
        // Stays 0 when the read throws, for example when the setting is absent.
        int screenOffTime = 0;
        try {
            screenOffTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception localException) {

        }
        return screenOffTime;
    }

    private void setScreenOffTime(int paramInt) {
        try {
            // Writing system settings needs the app to be allowed to modify them. A refusal throws
            // and is only printed here, while the tapped row stays checked.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, paramInt);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
