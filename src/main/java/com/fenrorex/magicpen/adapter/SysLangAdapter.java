/*
 * Lists SysLangEntity entries as ChoiceLangLinearLayout rows showing each entry's name with the
 * flag image hidden. The list passed in is kept as is and handed back by getLanguages and getItem,
 * so a caller can turn a clicked position into its entity. Each getView builds a new row view
 * instead of reusing convertView.
 */
package com.fenrorex.magicpen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrorex.magicpen.settings.entity.SysLangEntity;
import com.fenrorex.magicpen.settings.view.ChoiceLangLinearLayout;

import java.util.List;

public class SysLangAdapter extends BaseAdapter {
    private Context context;

    private List<SysLangEntity> languages;


    public List<SysLangEntity> getLanguages() {
        return languages;
    }

    public SysLangAdapter(Context context, List<SysLangEntity> languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return languages != null ? languages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SysLangEntity item = languages.get(position);
        final ChoiceLangLinearLayout choiceLangLinearLayout = new ChoiceLangLinearLayout(context);
        choiceLangLinearLayout.getImgFlag().setVisibility(View.GONE);
        // Only the entity's name is shown; its other fields stay in the list for the caller.
        choiceLangLinearLayout.getTv().setText(item.getName());
        return choiceLangLinearLayout;
    }
}
