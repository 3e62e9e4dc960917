/*
 * Backs a list of label/value rows, each drawn from a map whose "name" and "value" entries fill
 * two text views in the item_key_value layout. Row views are recycled through a ViewHolder kept in
 * the view's tag, so the child lookups happen only when a row is first inflated. An optional
 * height given at construction becomes a minimum row height, applied on every bind; -1 leaves the
 * layout's own height.
 */
package com.fenrorex.magicpen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.magicpen.R;

import java.util.List;
import java.util.Map;

public class KeyValueAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> items;
    /**
     * -1 means no override; the constructor always replaces it, so callers pass -1 to keep the
     * height from item_key_value.
     */
    private int itemHeight = -1;

    public KeyValueAdapter(Context context, List<Map<String, String>> items,
                           int itemHeight) {
        this.context = context;
        this.items = items;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating against parent with attachToRoot false lets the layout's own params resolve
        // against the list without adding the row to it; the holder stored as the tag lets a
        // recycled convertView skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // 给holder赋值
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_key_value, parent, false);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.ll_key_value);
            // 给每个子控件赋初值
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_name_kv);
            holder.valueView = (TextView) convertView
                    .findViewById(R.id.tv_value_kv);
            // 缓存起来
            convertView.setTag(holder);
        } else {
            // 取缓存的holder
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> item = items.get(position);
        if (itemHeight != -1) {
            // Width fills the parent and height wraps content, then the minimum height lifts short
            // rows: with itemHeight 120 a one-line row is drawn 120 px tall, while a row whose
            // text needs 150 px keeps 150.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.container.setLayoutParams(params);
            // 动态修改高度
            holder.container.setMinimumHeight(itemHeight);
        }
        // Map.get returns null for a missing "name" or "value" key, and that null is what reaches
        // setText.
        holder.nameView.setText(item.get("name"));
        holder.valueView.setText(item.get("value"));
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        TextView valueView;
        LinearLayout container;
    }

}
