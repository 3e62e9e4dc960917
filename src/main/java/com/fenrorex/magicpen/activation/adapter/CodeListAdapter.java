/*
 * List adapter that shows one activation code string per row, using the view-holder pattern so
 * recycled rows skip the findViewById lookup.
 */
package com.fenrorex.magicpen.activation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrorex.magicpen.R;

import java.util.List;

public class CodeListAdapter extends BaseAdapter {

    private List<String> codes;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself, so the list must be non-null and any later change to it
     * needs notifyDataSetChanged to appear.
     */
    public CodeListAdapter(Context mContext, List<String> codeList) {
        codes = codeList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are plain positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated without a parent, so the layout parameters of the row's root view from XML
            // are not applied by the inflater.
            convertView = inflater.inflate(R.layout.activation_code_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.codeText = (TextView) convertView.findViewById(R.id.code_number);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder that was attached when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.codeText.setText(codes.get(position));

        return convertView;
    }

    class ViewHolder {
        TextView codeText;
    }
}
