/*
 * Shows a pickable list of languages and returns the chosen id to the caller. initViews reads the
 * request from intent extras and builds one flat list of section headers and language rows for
 * LanguageChoiceAdapter. A tap in exclusion mode returns the id directly; otherwise
 * LanguageChoicePresenterImpl returns it the same way. Key events reach a JumpConvDialogHelper
 * before normal dispatch.
 */
package com.fenrorex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.common.Device;
import com.fenrorex.common.R;
import com.fenrorex.common.base.BaseSwipeNormalActvity;
import com.fenrorex.common.entity.LanguageItem;
import com.fenrorex.common.utils.JumpConvDialogHelper;
import com.fenrorex.common.utils.KeyEventHandler;
import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.common.view.ItemDecoration;
import com.fenrorex.common.view.LanguageChoiceAdapter;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.language.Language;

import java.util.ArrayList;
import java.util.List;

public class LanguageChoiceActivty extends BaseSwipeNormalActvity implements LanguageChoiceView {


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the helper reports that it handled the event, the activity's own dispatch is
        // skipped.
        boolean doNext = keyHandler.onKeyEvent(event);
        return doNext || super.dispatchKeyEvent(event);
    }

    public static enum KeyMode {NONE, KEY_A, KEY_B}


    private List<LanguageItem> languageItems;
    private LanguageChoiceAdapter adapter;
    private RecyclerView recyclerView;
    private LanguageChoicePresenterImpl presenter;

    private TitleBar titleHelper;
    private KeyEventHandler keyHandler;

    /**
     * When true, taps are checked against excludedLangId, and the result is set here rather than
     * by the presenter.
     */
    private boolean exclusionMode;

    /**
     * Stays -1 unless exclusion mode supplies "entherLangId".
     */
    private int excludedLangId = -1;

    public LanguageChoiceActivty() {
        KeyMode keyMode = KeyMode.NONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        StatusBarUtils.setLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lang_select_activity);
        LinearLayout titlebar = findViewById(R.id.title);
        StatusBarUtils.setTitleBarPadding(this, titlebar);
        initViews();
        // keyHandler is assigned only after initViews; dispatchKeyEvent uses it for every key
        // event.
        keyHandler = new JumpConvDialogHelper(this);
        int key_a = Device.build().getKEY_A_CODE();
        int key_b = Device.build().getKEY_B_CODE();
        // Built last; the item taps that use it can only arrive once onCreate has returned.
        presenter = new LanguageChoicePresenterImpl(this, this, new LanguageChoiceModelImpl(this));
    }

    private void initViews() {

        recyclerView = (RecyclerView) findViewById(R.id.all_language_list);
        Intent intent = getIntent();
        // "HistoryLangId" and "allLangId" are id lists, "CheckedLangId" defaults to 0, and
        // "exclusion" defaults to false.
        List<Integer> historiyList = intent.getIntegerArrayListExtra("HistoryLangId");
        String titleName = intent.getStringExtra("TitleName");
        int checkItemId = intent.getIntExtra("CheckedLangId", 0);
        exclusionMode = intent.getBooleanExtra("exclusion", false);
        if (exclusionMode) {
            excludedLangId = intent.getIntExtra("entherLangId", -1);
        }
        ArrayList<Integer> allLangList = intent.getIntegerArrayListExtra("allLangId");

        // Falls back to the default title when the extra is missing or empty.
        if (TextUtils.isEmpty(titleName)) {
            titleName = getString(R.string.title_select_language);
        }
        View tView = findViewById(R.id.title);
        titleHelper = new TitleBar(this, tView);
        titleHelper.setTitleBar(titleName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        languageItems = new ArrayList<>();

        // Row order: an optional history header (type 2) with history rows (type 1), then the
        // all-languages header (type 2) with all rows (type 0). Header ids are -1. The history
        // section appears only when the id list is non-empty.
        if (historiyList != null && historiyList.size() > 0) {
            LanguageItem titleItem = new LanguageItem();
            titleItem.setId(-1);
            titleItem.setName(getString(R.string.child_title_last_language));
            titleItem.setType(2);
            languageItems.add(titleItem);
            List<LanguageItem> historyItems = buildHistoryItems(historiyList, checkItemId);
            languageItems.addAll(historyItems);
        }

        List<LanguageItem> allLanguageItems;
        // An explicit "allLangId" list sets both which languages are shown and their order;
        // otherwise every configured language is listed.
        if (allLangList != null && allLangList.size() > 0) {
            allLanguageItems = buildAllItemsFromList(this, allLangList, checkItemId);
        } else {
            allLanguageItems = buildAllItems(checkItemId);
        }

        LanguageItem titleItem = new LanguageItem();
        titleItem.setId(-1);
        titleItem.setType(2);
        titleItem.setName(getString(R.string.child_title_all_language));
        languageItems.add(titleItem);
        languageItems.addAll(allLanguageItems);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new LanguageChoiceAdapter(this, languageItems);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        ItemDecoration dividerDecoration = new ItemDecoration(this, 0, 1,
                this.getResources().getColor(R.color
                        .divide_line_color), null);
        recyclerView.addItemDecoration(dividerDecoration);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LanguageItem item = (LanguageItem) adapter.getItem(position);
                // Header rows (type 2) cannot be selected.
                if (item.getType() == 2) {
                    return;
                }

                if (exclusionMode) {
                    // Language 108 pairs only with 0. With excludedLangId 108, only id 0 is
                    // accepted; with item 108, only excludedLangId 0 is accepted. For example, 108
                    // with 5 shows the toast, 108 with 0 returns 0, and -1 with 108 is refused
                    // because -1 is not 0.
                    if ((excludedLangId == 108 && item.getId() != 0) ||
                            (item.getId() == 108 && excludedLangId != 0)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.exclusionLanguage), Toast.LENGTH_SHORT).show();
                    } else {
                        // Returns the chosen id under "CheckedLangId" with RESULT_OK, the same
                        // shape that selectLanguage produces.
                        Intent mIntent = new Intent();
                        mIntent.putExtra("CheckedLangId", item.getId());
                        setResult(RESULT_OK, mIntent);
                        finish();
                    }
                } else {
                    Logger.info("select language : " + item.getName());
                    presenter.selectLanguage(item.getId());
                }
            }
        });
    }

    /**
     * Resolves each id through ConfigRepository in list order and skips ids with no language. The
     * checked flag compares the requested id with checkedId. Returns null for a null or empty
     * list.
     */
    private List<LanguageItem> buildHistoryItems(List<Integer> historyIds, int checkedId) {
        List<LanguageItem> historyItems = null;
        int count = historyIds == null ? 0 : historyIds.size();
        if (count > 0) {
            historyItems = new ArrayList<>();
            int languageId;
            for (int i = 0; i < count; i++) {
                languageId = historyIds.get(i);
                Language config = findLanguage(languageId);
                LanguageItem item = toLanguageItem(config, languageId == checkedId);
                if (item != null) {
                    item.setType(1);
                    historyItems.add(item);
                }
            }
        }

        return historyItems;
    }

    /**
     * Keeps the order of allLangList and drops ids the repository cannot resolve. It returns an
     * empty list, never null, when none resolve.
     */
    private List<LanguageItem> buildAllItemsFromList(Context context, ArrayList<Integer> allLangList,
                                                     int checkId) {
        List<LanguageItem> allItems = new ArrayList<>();
        if (allLangList != null) {
            for (Integer langid : allLangList) {
                Language config = ConfigRepository.INSTANCE.getLanguageById(context, langid);
                if (config != null) {
                    LanguageItem item = toLanguageItem(config, config.getId() == checkId);
                    item.setType(0);
                    allItems.add(item);
                }
            }
        }

        return allItems;
    }

    /**
     * Walks the SparseArray by index, which is ascending key order; returns null when the
     * repository has no configs.
     */
    private List<LanguageItem> buildAllItems(int checkedId) {
        List<LanguageItem> allItems = null;
        SparseArray<Language> configs = ConfigRepository.INSTANCE.getLanguageConfigs(this);
        int count = configs == null ? 0 : configs.size();
        if (count > 0) {
            allItems = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Language config = configs.valueAt(i);
                if (config != null) {
                    LanguageItem item = toLanguageItem(config, config.getId() == checkedId);
                    item.setType(0);
                    allItems.add(item);
                }
            }
        }

        return allItems;
    }

    /**
     * Returns null for a null config, which lets buildHistoryItems skip unknown ids.
     */
    private LanguageItem toLanguageItem(Language config, boolean isChecked) {
        LanguageItem item = null;
        if (config != null) {
            item = new LanguageItem(config.getId(), config.getName(), config.getSubname(), isChecked);
        }

        return item;
    }


    private Language findLanguage(int id) {

        return ConfigRepository.INSTANCE.getLanguageById(this, id);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(final String msg) {
        // Posts the toast to the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LanguageChoiceActivty.this, msg, Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void launchActivity(Intent intent) {

    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void killMyself() {

    }
}
