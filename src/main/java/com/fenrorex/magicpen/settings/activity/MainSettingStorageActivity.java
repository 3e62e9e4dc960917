/*
 * Menu of two storage actions. Tapping the first row opens MainSettingStorageClearActivity and
 * tapping the second opens MainSettingStorageClearCSVActivity. loadItems supplies the rows in that
 * order, so the click switch relies on list positions matching it.
 */
package com.fenrorex.magicpen.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.adapter.SettingAdapter;
import com.fenrorex.magicpen.settings.entity.SettingEntity;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;

import java.util.ArrayList;
import java.util.List;

public class MainSettingStorageActivity extends BaseActivity {

    private LinearLayout backLayout;
    private ListView listView;
    private SettingAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Status bar translucency and colour are applied before super.onCreate runs.
        StatusBarUtils.setTranslucent(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.black);
        super.onCreate(savedInstanceState);
        // initViews looks views up by id, so it must run after super.onCreate.
        initViews();
    }

    private void initViews(){
        TextView title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText(R.string.titlebar_title);
        backLayout = (LinearLayout) findViewById(R.id.back);
        // The back area closes this screen and returns to the previous one.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);

        adapter = new SettingAdapter(this, loadItems());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow the order of loadItems, and any other position is ignored. If a
                // row is added or reordered there, these cases must change with it.
                switch (position) {
                    case 0:
                        // Clear storage
                        Intent intent = new Intent(MainSettingStorageActivity.this, MainSettingStorageClearActivity.class);
                        startActivity(intent);

                        break;
                    case 1:
                        // Clear csv
                        Intent intentCsv = new Intent(MainSettingStorageActivity.this, MainSettingStorageClearCSVActivity.class);
                        startActivity(intentCsv);

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The order here defines the click positions: index 0 is clear storage, and index 1 is the log
     * entry, which the click handler routes to the CSV screen.
     */
    private List<SettingEntity> loadItems() {

        List<SettingEntity> items = new ArrayList<SettingEntity>();
        SettingEntity clearStorage = new SettingEntity();
        clearStorage.setName(getString(R.string.settings_storage_clear_storge));
        items.add(clearStorage);

        SettingEntity clearLog = new SettingEntity();
        clearLog.setName(getString(R.string.settings_storage_clear_log));
        items.add(clearLog);

        return items;
    }

    /**
     * Only initContextView does work among these hooks; it returns the settings_content layout
     * that holds list_view.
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

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
