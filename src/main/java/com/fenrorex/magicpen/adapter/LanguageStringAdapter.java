/*
 * Shows a list of plain strings as ChoiceLangLinearLayout rows, each with its flag image hidden
 * and the string as its text. A null list gives zero rows, and getItem returns the string at a
 * position. getView creates a new row view on every call rather than reusing convertView.
 */
package com.fenrorex.magicpen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrorex.magicpen.settings.view.ChoiceLangLinearLayout;

import java.util.List;

public class LanguageStringAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public LanguageStringAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = items.get(position);
        final ChoiceLangLinearLayout choiceLangLinearLayout = new ChoiceLangLinearLayout(context);
        // Hiding the flag leaves only the text visible in the row.
        choiceLangLinearLayout.getImgFlag().setVisibility(View.GONE);
        choiceLangLinearLayout.getTv().setText(item);
        return choiceLangLinearLayout;
    }
}
