/*
 * Binds LanguageItem rows to a list using two layouts: types 0 and 1 use the language row, and
 * type 2 uses the section title. Each language row shows names and a check mark, then loads the
 * flag image found through ConfigRepository with Glide. A bundled image from FlagResourceMap
 * serves as the placeholder when one exists. For Chinese, English, Japanese or Korean, the
 * secondary name is replaced with the matching localized subname.
 */
package com.fenrorex.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.common.R;
import com.fenrorex.common.entity.LanguageItem;
import com.fenrorex.common.utils.FlagResourceMap;
import com.fenrorex.common.utils.LocaleUtils;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.flag.Flag;

import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *   Desc   : 语言选择适配器
 * </pre>
 */
public class LanguageChoiceAdapter extends BaseQuickAdapter<LanguageItem, BaseViewHolder> {
    /**
     * Read once in the constructor, so a change of language shows up only in a new adapter.
     */
    private Locale locale;

    public LanguageChoiceAdapter(Context context, @Nullable List<LanguageItem> data) {
        super(data);
        LanguageMultiTypeDelegate mulTyd = new LanguageMultiTypeDelegate();
        mulTyd.registerItemType(0, R.layout.lang_select_item);
        mulTyd.registerItemType(1, R.layout.lang_select_item);
        mulTyd.registerItemType(2, R.layout.lang_select_title_item);
        setMultiTypeDelegate(mulTyd);
        mContext = context;
        locale = LocaleUtils.getLocale(mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageItem item) {
        if (item == null) return;
        if (item.getType() == 0 || item.getType() == 1) {
            helper.setText(R.id.lang_name, item.getName());
            helper.setText(R.id.lang_second_name, item.getChildName());
            helper.getView(R.id.lang_selected).setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
            Flag flag = ConfigRepository.INSTANCE.getFlag(mContext,item.getId());
            if (flag != null) {
                RequestOptions options;
                // The lookup uses the Flag's own id, not the item's. A result of -1 means there is
                // no bundled image, so the request is built without a placeholder.
                int resId = FlagResourceMap.getFlagResId(mContext, flag.getId());
                if (resId != -1) {
                    // bundled default flag image for this language
                    options = new RequestOptions().override(60, 60).placeholder(resId).priority(Priority.HIGH);
                }else{
                    options = new RequestOptions().override(60, 60).priority(Priority.HIGH);
                }
                Glide.with(mContext)
                        .load(flag.getFlag())
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.imageview));
                // Only the language part of the locale is compared, so a zh_TW locale also picks
                // the Chinese subname. Any other language keeps the child name set above.
                if(locale!=null){
                    if(Locale.CHINA.getLanguage().equals(locale.getLanguage())){
                        helper.setText(R.id.lang_second_name, flag.getSubname_zh());
                    }else if(Locale.ENGLISH.getLanguage().equals(locale.getLanguage())){
                        helper.setText(R.id.lang_second_name, flag.getSubname_en());
                    }else if(Locale.JAPAN.getLanguage().equals(locale.getLanguage())){
                        helper.setText(R.id.lang_second_name, flag.getSubname_ja());
                    }else if(Locale.KOREA.getLanguage().equals(locale.getLanguage())){
                        helper.setText(R.id.lang_second_name, flag.getSubname_ko());
                    }
                }
            }
        } else if (item.getType() == 2) {
            helper.setText(R.id.all_language_title, item.getName());
        }
    }

    /**
     * The row type is read straight from the item and must be one of the three registered types.
     */
    @Override
    protected int getDefItemViewType(int position) {
        LanguageItem item = mData.get(position);
        return item.getType();
    }
}
