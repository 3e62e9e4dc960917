/*
 * Shows a selectable list of languages and hands the picked language id back to the screen that
 * opened it. The title, the currently checked id and an optional list of allowed ids come from the
 * launching intent. Rows are built either from those ids or from the device's local language list,
 * always below a fixed header row. Tapping any row except the header returns its id under
 * "CheckedLangId" with RESULT_OK and closes the screen. The intercom key is routed to a
 * JumpConvDialogHelper, and every other key takes the default path.
 */
package com.fenrorex.chat.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.chat.R;
import com.fenrorex.chat.timeout.MessageConverter;
import com.fenrorex.common.Device;
import com.fenrorex.common.activity.LanguageChoiceActivty;
import com.fenrorex.common.base.BaseSwipeNormalActvity;
import com.fenrorex.common.entity.LanguageItem;
import com.fenrorex.common.utils.JumpConvDialogHelper;
import com.fenrorex.common.utils.KeyEventHandler;
import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.common.view.ItemDecoration;
import com.fenrorex.common.view.LanguageChoiceAdapter;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.language.Language;

import java.util.ArrayList;
import java.util.List;

public class ChoiceOfflineLanguageActivity extends BaseSwipeNormalActvity implements View.OnClickListener {
  private RecyclerView languageList;
  private LanguageChoiceAdapter adapter;
  private List<LanguageItem> languageItems;
  private KeyEventHandler keyHandler;

  private TextView titleText;

  public ChoiceOfflineLanguageActivity() {
    LanguageChoiceActivty.KeyMode keyMode = LanguageChoiceActivty.KeyMode.NONE;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lang_select_activity);
    StatusBarUtils.setColor(this,
        getResources().getColor(com.fenrorex.common.R.color.activity_title_bg_color));

    initViews();

    keyHandler = new JumpConvDialogHelper(this);
    Device.build().getKEY_A_CODE();
    Device.build().getKEY_B_CODE();
  }

  /**
   * The back area closes the screen without calling setResult, so the caller receives the default
   * cancelled result and no language id.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.linear_left) {
      finish();
    }
  }

  /**
   * Only the intercom key goes to the helper, and its return value decides whether the event
   * counts as consumed; all other keys go through normal dispatch.
   */
  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getKeyCode() == Device.build().getKEY_INTERCOM()) {
      return keyHandler.onKeyEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }


  private void initViews() {
    languageList = findViewById(R.id.all_language_list);
    Intent intent = getIntent();
    String selectName = intent.getStringExtra("TitleName");
    // With no "CheckedLangId" extra the id defaults to 0, so a row is marked checked only if some
    // language has id 0.
    int langId = intent.getIntExtra("CheckedLangId", 0);
    ArrayList<Integer> allLangId = intent.getIntegerArrayListExtra("allLangId");
    // A null or empty title falls back to the built-in "select language" string.
    if (TextUtils.isEmpty(selectName)) {
      selectName = getString(R.string.title_select_language);
    }

    titleText = findViewById(R.id.title_text);
    titleText.setVisibility(View.VISIBLE);
    titleText.setText(selectName);

    findViewById(R.id.linear_left).setOnClickListener(this);

    languageItems = new ArrayList<>();
    List<LanguageItem> langItemList = null;
    // A non-empty "allLangId" list limits the rows to those ids; a missing or empty list shows
    // every local language instead.
    if (allLangId != null && allLangId.size() > 0) {
      langItemList = buildCheckedLanguageItems(this, allLangId, langId);
    } else {
      langItemList = buildAllLanguageItems(langId);
    }
    // The header row uses id -1 and type 2 and is always at position 0; the click listener ignores
    // type 2, so it can never be returned as a choice.
    LanguageItem defItem = new LanguageItem();
    defItem.setId(-1);
    defItem.setType(2);
    defItem.setName(getString(R.string.child_title_all_language));
    languageItems.add(defItem);
    // buildAllLanguageItems returns null when no languages are found, and then only the header row
    // is shown.
    if (langItemList != null) {
      languageItems.addAll(langItemList);
    }
    LinearLayoutManager llm2 = new LinearLayoutManager(this.getApplicationContext());
    llm2.setOrientation(LinearLayoutManager.VERTICAL);
    adapter = new LanguageChoiceAdapter(this, languageItems);
    languageList.setLayoutManager(llm2);
    languageList.setAdapter(adapter);
    ItemDecoration dividerItemDecoration =
        new ItemDecoration(this, 0,
            1, getResources().getColor(R.color.divide_line_color), null);
    languageList.addItemDecoration(dividerItemDecoration);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LanguageItem item = (LanguageItem) adapter.getItem(position);
        // Real language rows carry type 0, so the type check alone separates them from the header.
        if(item.getType() == 2) return;
        Intent intent = new Intent();
        intent.putExtra("CheckedLangId", item.getId());
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  /**
   * Rows follow the order of the given ids, and ids that do not resolve to a language are skipped.
   * For example, ids [3, 7] with defLangId 7 give two rows, the second one checked, if both ids
   * resolve. A repeated id produces a repeated row.
   */
  private List<LanguageItem> buildCheckedLanguageItems(Context context, ArrayList<Integer> langIds,
      int defLangId) {
    List<LanguageItem> items = new ArrayList<>();
    if (langIds != null) {
      for (Integer id : langIds) {
        Language language = MessageConverter.findLanguageById(this, id);
        if (language != null) {
          LanguageItem item = toLanguageItem(language, language.getId() == defLangId);
          item.setType(0);
          items.add(item);
        }
      }
    }
    return items;
  }

  /**
   * Returns null rather than an empty list when the source list is null or empty, and skips null
   * entries.
   */
  private List<LanguageItem> buildAllLanguageItems(int defLangId) {
    List<LanguageItem> items = null;
    List<Language> langs =
        MessageConverter.collectLanguages(ConfigRepository.INSTANCE.getLocalLanguageList(this));
    int size = langs == null ? 0 : langs.size();
    if (size > 0) {
      items = new ArrayList<>();
      for (int i = 0; i < size; i++) {
        Language lang = langs.get(i);
        if (lang != null) {
          LanguageItem item = toLanguageItem(lang, lang.getId() == defLangId);
          item.setType(0);
          items.add(item);
        }
      }
    }
    return items;
  }

  /**
   * Yields null for a null language; both builders only pass non-null languages, so the item they
   * then call setType on is never null.
   */
  private LanguageItem toLanguageItem(Language language, boolean checked) {
    LanguageItem item = null;
    if (language != null) {
      item = new LanguageItem(language.getId(), language.getName(), language.getSubname(), checked);
    }
    return item;
  }
}
