/*
 * Binds offline language-pair items to rows that show the source and target language names, plus a
 * select mark when the item is checked.
 */
package com.fenrorex.chat.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.chat.R;
import com.fenrorex.chat.entity.OfflineLangItem;

/**
 * 离线语言选择adapter
 */
public class OfflineLangChoiceAdapter extends BaseQuickAdapter<OfflineLangItem, BaseViewHolder> {


    /**
     * Protected and without data, so instances come from subclasses and get data through
     * BaseQuickAdapter.
     */
    protected OfflineLangChoiceAdapter() {
        super(R.layout.offline_lang_choice_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, OfflineLangItem item) {

        if (item != null) {

            if (item.getFrom() != null) {
                ((TextView) helper.getView(R.id.item_langfrom)).setText(item.getFrom().getName());
            }

            if (item.getTo() != null) {
                ((TextView) helper.getView(R.id.item_langto)).setText(item.getTo().getName());
            }

            // INVISIBLE keeps the mark's space in the row, so unchecked rows keep the same layout.
            if (item.isCheck()) {

                helper.getView(R.id.item_img_select).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.item_img_select).setVisibility(View.INVISIBLE);
            }
        }
    }
}
