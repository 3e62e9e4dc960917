/*
 * Single-choice list of font sizes read from the font_size string array. Tapping the first row
 * stores 0 through FontSizeSettings, and tapping the second stores 1. When the screen opens, the
 * stored value is checked in the list so the current choice shows.
 */
package com.fenrorex.magicpen.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.common.utils.FontSizeSettings;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.adapter.LanguageStringAdapter;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;

import java.util.ArrayList;
import java.util.List;

public class MainSettingsFontSizeActivity extends BaseActivity {
    private LinearLayout backLayout;
    private ListView listView;

    private LanguageStringAdapter adapter;

    /**
     * Filled from the font_size array in initViews.
     */
    private List<String> fontSizeOptions = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Here super.onCreate runs before the status bar is styled, the reverse of the order used
        // by the storage screens.
        super.onCreate(savedInstanceState);

        StatusBarUtils.setTranslucent(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.black);


        initViews();

    }

    private void initViews(){

        TextView title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText(R.string.settings_language_font_size_title);

        backLayout = (LinearLayout) findViewById(R.id.back);

        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout titlebar = (LinearLayout) findViewById(R.id.title_bar);
        StatusBarUtils.setTitleBarPadding(this, titlebar);

        listView = (ListView) findViewById(R.id.font_size_lv);
        // Single-choice mode makes setItemChecked below mark exactly one row at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        fontSizeOptions = loadFontSizeOptions();
        adapter = new LanguageStringAdapter(this, fontSizeOptions);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The stored value equals the row position. Only the first two rows store
                // anything; further rows in the array are shown but ignored.
                switch (position) {

                    case 0:
                        FontSizeSettings.getInstance(MainSettingsFontSizeActivity.this.getApplicationContext()).setFontSize(0);
                        break;
                    case 1:
                        FontSizeSettings.getInstance(MainSettingsFontSizeActivity.this.getApplicationContext()).setFontSize(1);
                        break;
                }

            }
        });


        // Reads the saved size to preselect its row. Values other than 0 or 1 leave nothing
        // checked and skip the focus request.
        int font_size = FontSizeSettings.getInstance(getApplicationContext()).getFontSize();

        if (font_size == 0) {
            listView.setItemChecked(0, true);
            listView.requestFocus();
        } else if (font_size == 1) {
            listView.setItemChecked(1, true);
            listView.requestFocus();
        }
    }

    /**
     * These hooks need no work except initContextView, which returns
     * settings_language_font_size_activity.
     */
    @Override public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override public int initContextView(Bundle bundle) {

        return R.layout.settings_language_font_size_activity;
    }

    @Override public void initData(Bundle bundle) {

    }

    private List<String> loadFontSizeOptions() {

        List<String> options = new ArrayList<String>();
        // Copies the array element by element in resource order, which gives the positions the
        // click switch expects.
        String[] fontSizes = getResources().getStringArray(R.array.font_size);
        for(int i = 0; i < fontSizes.length; i++){
            options.add(fontSizes[i]);
        }
        return options;
    }

    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }
}
