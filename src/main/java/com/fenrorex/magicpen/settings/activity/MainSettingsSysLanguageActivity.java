/*
 * Shows a fixed list of five languages in a single-choice list, checks the row for the stored
 * locale, and on a tap applies the chosen language on a background thread through LanguageSetter.
 * Each entry carries a numeric language code from 1 to 5. That code links the list, the
 * locale-string mapping and the setter. The rows are not in code order, so findAdapterIndex turns
 * a code into a row index before a row is checked.
 */
package com.fenrorex.magicpen.settings.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.adapter.SysLangAdapter;
import com.fenrorex.magicpen.util.LanguageSetter;
import com.fenrorex.magicpen.util.SettingsStore;
import com.fenrorex.magicpen.settings.entity.SysLangEntity;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainSettingsSysLanguageActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleText;
    private ListView listView;
    private SysLangAdapter adapter;
    /**
     * Set to true when a tap starts a language switch and set back to false when the worker thread
     * finishes.
     */
    private AtomicBoolean switching = new AtomicBoolean(false);

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle bundle) {
        return R.layout.activity_main_settings_sys_lang_layout;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText = (TextView) findViewById(R.id.titlebar_page_name_text);
        titleText.setText(getString(R.string.new_system_language_title));

        backLayout = (LinearLayout) findViewById(R.id.titlebar_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.font_size_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // loadLanguages must run first because selectCurrentLanguage reads the adapter it creates;
        // in the other order the adapter would still be null.
        loadLanguages();
        selectCurrentLanguage();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // compareAndSet only flips false to true, so a tap during a running switch leaves
                // the flag true and still starts another worker thread.
                switching.compareAndSet(false, true);
                // Apply the selected language off the UI thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The clicked row index is captured as a final so the worker thread can
                        // look up the same entry.
                        SysLangEntity entity = (SysLangEntity) adapter.getItem(position);
                        if (entity != null) {

                            Context context = getApplicationContext();
                            // Passes the entity's language code, not the row index; for example,
                            // tapping row 1 (English) passes 2.
                            LanguageSetter.setLanguage(context, entity.getPosition());
                        }
                        switching.compareAndSet(true, false);
                    }
                }).start();
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Rows appear in the order Japanese, English, Chinese, Traditional Chinese, Korean with codes
     * 4, 2, 1, 3, 5. Row index and code therefore differ for every row except row 2 (code 1) and
     * row 4 (code 5).
     */
    private void loadLanguages() {

        List<SysLangEntity> languages = new ArrayList<>();

        SysLangEntity japanese = new SysLangEntity();
        japanese.setPosition(4);
        japanese.setName("日本語");
        languages.add(japanese);

        SysLangEntity english = new SysLangEntity();
        english.setName("English");
        english.setPosition(2);
        languages.add(english);

        SysLangEntity simplifiedChinese = new SysLangEntity();
        simplifiedChinese.setPosition(1);
        simplifiedChinese.setName("中文");
        languages.add(simplifiedChinese);

        SysLangEntity tranditionalChinese = new SysLangEntity();
        tranditionalChinese.setPosition(3);
        tranditionalChinese.setName("中文繁體");
        languages.add(tranditionalChinese);

        SysLangEntity korean = new SysLangEntity();
        korean.setPosition(5);
        korean.setName("한국어");
        languages.add(korean);

        adapter = new SysLangAdapter(this, languages);
        listView.setAdapter(adapter);
    }


    /**
     * A lookup result of -1, or one outside the adapter range, leaves no row checked.
     */
    private void selectCurrentLanguage() {
        String localeStr = SettingsStore.getInstance(this).getLocalLanguage();
        int postion = findPositionForLocale(localeStr);
        if (postion >= 0 && postion < adapter.getCount()) {
            listView.setItemChecked(postion, true);

        }
    }

    /**
     * Compares the stored string with each language string resource; a null or unmatched string
     * yields -1. The French string maps to code 6, which no loaded entry has, so it also ends in
     * -1.
     */
    private int findPositionForLocale(String localeStr) {
        int result = -1;

        if (getString(R.string.sys_lang_zh).equals(localeStr)) {
            result = findAdapterIndex(1);

        } else if (getString(R.string.sys_lang_en).equals(localeStr)) {
            result = findAdapterIndex(2);

        } else if (getString(R.string.sys_lang_zh_tw).equals(localeStr)) {
            result = findAdapterIndex(3);

        } else if (getString(R.string.sys_lang_ja).equals(localeStr)) {
            result = findAdapterIndex(4);

        } else if (getString(R.string.sys_lang_ko).equals(localeStr)) {
            result = findAdapterIndex(5);

        } else if (getString(R.string.sys_lang_fr).equals(localeStr)) {
            result = findAdapterIndex(6);

        }

        return result;
    }

    /**
     * Linear scan that returns the first row whose code matches; for example, code 1 returns row 2
     * (Chinese). It returns -1 when no row matches or the adapter has no list.
     */
    private int findAdapterIndex(int langPostion) {

        List<SysLangEntity> languages = adapter.getLanguages();
        if (languages != null) {
            for (int i = 0; i < languages.size(); i++) {
                if (langPostion == languages.get(i).getPosition()) {

                    return i;
                }
            }
        }

        return -1;
    }

}
