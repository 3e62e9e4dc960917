/*
 * Fills a settings list with SettingEntity rows: icon and title from the entity, plus a count
 * badge on the right. The badge is chosen by matching the row's title against string resources:
 * the OTA row shows it when SettingsStore reports an upgrade is available, the note row shows the
 * unread SMS count, and any other row hides it. Views are recycled through SettingHolder kept in
 * the view tag, so badge visibility is set on every bind.
 */
package com.fenrorex.magicpen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.util.SettingsStore;
import com.fenrorex.bridge.arouterservice.setting.SMSArouterService;
import com.fenrorex.magicpen.settings.entity.SettingEntity;

import java.util.List;

/**
 * Item适配器：左侧图标、中间标题和右侧文字
 */

public class SettingAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SettingEntity> entities;

    public SettingAdapter(Context context, List<SettingEntity> data) {
        this.context = context;
        this.entities = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingHolder item;
        SettingEntity entity = entities.get(position);
        if (convertView == null) {
            item = new SettingHolder();
            convertView = inflater.inflate(R.layout.item_setting,
                    null);
            // 给每个子控件赋初值
            item.nameView = (TextView) convertView
                    .findViewById(R.id.tv_setting_name);
            item.countView = (TextView) convertView
                    .findViewById(R.id.tv_setting_count);
            item.icon = (ImageView) convertView
                    .findViewById(R.id.iv_setting);
            convertView.setTag(item);
        } else {
            item = (SettingHolder)convertView.getTag();
        }
        item.nameView.setText(entity.getName());
        item.icon.setImageResource(entity.getImgId());
        // Rows are identified by their displayed name, so an entity gets the upgrade badge only if
        // its name equals the str_ota string exactly.
        if (context.getString(R.string.str_ota).equals(entity.getName())) {
            // The flag is read from the preferences written by SettingsStore.setUpgradeable, fresh
            // on each bind.
            boolean upgradeable = SettingsStore.getInstance(
                    context).isUpgradeable();
            if (upgradeable) {
                item.countView.setVisibility(View.VISIBLE);
            } else {
                item.countView.setVisibility(View.GONE);
            }
        } else if (context.getString(R.string.str_tpen_note).equals(entity.getName())) {
            int unreadCount = SMSArouterService.getUnreadSMSCount(context);
            // An unread count of 3 shows the badge with the text "3"; 0 or a negative count hides
            // it.
            if (unreadCount > 0) {
                item.countView.setVisibility(View.VISIBLE);
                item.countView.setText(String.valueOf(unreadCount));
            } else {
                item.countView.setVisibility(View.GONE);
            }
        } else {
            // Hiding the badge here matters because a recycled convertView may have been a badge
            // row before, and its badge would otherwise carry over.
            item.countView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public final class SettingHolder {
        public TextView nameView;
        public TextView countView;
        public ImageView icon;
    }


}
