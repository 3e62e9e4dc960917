/*
 * Menu linking to three display settings: backlight, screen brightness and font size. initData
 * builds the list through initList. A tap opens the activity for the row's index, which follows
 * the order in which loadEntries adds the entries.
 */
package com.fenrorex.magicpen.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.adapter.SettingAdapter;
import com.fenrorex.magicpen.settings.entity.SettingEntity;
import com.fenrorex.magicpen.settings.view.ScrollListView;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;

import java.util.ArrayList;
import java.util.List;

public class MainSettingsDisplayActivity extends BaseActivity {

    private ScrollListView settingsList;
    private SettingAdapter adapter;

    /**
     * onCreate does nothing beyond the base class; the list is set up in initData instead.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * setupActivityComponent, showLoading and hideLoading need no work here. initContextView
     * supplies the settings_content layout and initData fills it.
     */
    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle bundle) {

        return R.layout.settings_content;
    }

    @Override
    public void initData(Bundle bundle) {

        initList();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    private void initList() {

        settingsList = (ScrollListView) findViewById(R.id.list_view);
        List<SettingEntity> settingsEntries = loadEntries();
        adapter = new SettingAdapter(this, settingsEntries);
        settingsList.setAdapter(adapter);

        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Cases 0–2 match the entry order in loadEntries; any other position does nothing.
                switch (position) {
                    case 0:
                        Intent backLightIntent =
                                new Intent(MainSettingsDisplayActivity.this, MainSettingBacklightActivity.class);
                        startActivity(backLightIntent);
                        break;
                    case 1:
                        Intent brightnessIntent = new Intent(MainSettingsDisplayActivity.this,
                                MainSettingScreenLightActivity.class);
                        startActivity(brightnessIntent);
                        break;
                    case 2:
                        Intent fontSizeIntent =
                                new Intent(MainSettingsDisplayActivity.this, MainSettingsFontSizeActivity.class);
                        startActivity(fontSizeIntent);
                        break;
                }
            }
        });
    }

    /**
     * Each entry records its own index with setPosition. That index matches its place in the list
     * and its case in the click switch, so reordering must update all three.
     */
    private List<SettingEntity> loadEntries() {

        List<SettingEntity> list = new ArrayList<SettingEntity>();

        SettingEntity backLightEntity = new SettingEntity();
        backLightEntity.setName(getString(R.string.settings_display_backlight_title));
        backLightEntity.setPosition(0);
        list.add(backLightEntity);

        SettingEntity screenLightEntity = new SettingEntity();
        screenLightEntity.setName(getString(R.string.settings_screen_light_title));
        screenLightEntity.setPosition(1);
        list.add(screenLightEntity);

        SettingEntity fontSizeEntity = new SettingEntity();
        fontSizeEntity.setName(getString(R.string.settings_language_font_size_title));
        fontSizeEntity.setPosition(2);
        list.add(fontSizeEntity);

        return list;
    }
}
