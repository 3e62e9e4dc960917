/*
 * RecyclerView adapter that shows the alarm list in one of two modes, chosen by an edit flag. In
 * normal mode each row shows the time and tag with an on/off toggle; the toggle updates the
 * repository and schedules or cancels the alarm itself. In edit mode rows show the time with
 * delete and arrow views, and row and delete clicks go to an OnItemActionListener by position.
 * Times read HH:mm, or carry an AM/PM label and a 12-hour hour when the device uses the 12-hour
 * format. The adapter keeps the list reference passed in, so changes to that list show once the
 * caller notifies the adapter.
 */
package com.fenrorex.alarm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.alarm.R;
import com.fenrorex.alarm.b.AlarmClockRepository;
import com.fenrorex.alarm.d.AlarmScheduler;
import com.fenrorex.alarm.d.TimeFormatUtil;
import com.fenrorex.alarm.entity.AlarmClockEntity;

import java.util.List;

/**
 * 闹钟列表适配器
 */
public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.AlarmListViewHolder> {

    private  final Context context;
    /**
     * The caller's list is stored as given, so positions passed to the listener index into that
     * same list.
     */
    private  final List<AlarmClockEntity> datas;
    /**
     * Read on every bind; it is false by default, so the adapter starts in normal mode.
     */
    private boolean editState;
    private OnItemActionListener listener;
    /**
     * Read once at construction, so a change of clock format shows only in a new adapter.
     */
    private boolean is24Hour;

    public AlarmListAdapter(Context context, List<AlarmClockEntity> datas) {
        this.context = context;
        this.datas = datas;
        is24Hour = TimeFormatUtil.is24HourFormat(context);
    }

    @NonNull
    @Override
    public AlarmListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_alarm_list_layout,
                parent, false);
        return new AlarmListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmListViewHolder holder, final int position) {
        // Each branch sets the visibility of every mode-specific view, because a recycled holder
        // may still carry the other mode's state.
        final AlarmClockEntity entity = datas.get(position);
        if (!editState) {        //非编辑状态
            holder.commonView.setVisibility(View.VISIBLE);      //闹钟LinearLayout设置为正常显示
            holder.toggle.setVisibility(View.VISIBLE);          //开关显示
            holder.deleteView.setVisibility(View.GONE);         //删除图标隐藏
            holder.editStateArrow.setVisibility(View.GONE);     //向右的箭头隐藏
            String hourStr;
            // Pads single-digit values to two characters, so hour 7 and minute 5 give "07:05".
            if (String.valueOf(entity.getHour()).length() == 1)
                hourStr = "0" + entity.getHour();
            else hourStr = String.valueOf(entity.getHour());
            String minuteStr;
            if (String.valueOf(entity.getMinute()).length() == 1)
                minuteStr = "0" + entity.getMinute();
            else minuteStr = String.valueOf(entity.getMinute());
            if (!is24Hour) {        //当前时间为12小时制
                // Hours from 12 get the PM label through toTwelveHour, so 15 shows as PM 03 and
                // 12 as PM 12. Hours below 12 get the AM label, hour 0 showing as AM 12.
                if (entity.getHour() == 0) hourStr = "12";
                if (entity.getHour() >= 12) {
                    hourStr = toTwelveHour(entity.getHour());
                    holder.timeText.setText(context.getString(R.string.alarm_picker_time_pm) + " " + hourStr + ":" + minuteStr);
                } else holder.timeText.setText(context.getString(R.string.alarm_picker_time_am) + " " + hourStr + ":" + minuteStr);
            } else holder.timeText.setText(hourStr + ":" + minuteStr);
            holder.tagText.setText(entity.getTag());
            // This runs before the new listener is attached, so a listener left from the holder's
            // previous binding may see the change; the isPressed check below turns that into a
            // no-op.
            holder.toggle.setChecked(entity.getOnOff());
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //如果是被动刷新调用的情况下就让它直接返回,不执行更新开关状态和设置闹钟
                    if (!buttonView.isPressed()) return;
                    // Stores the flag before scheduling or cancelling, so the saved state and the
                    // scheduled alarm change together.
                    if (isChecked) {
                        entity.setOnOff(true);
                        AlarmClockRepository.getInstance(context).updateAlarm(entity);
                        AlarmScheduler.scheduleAlarm(context, entity);
                    } else {
                        entity.setOnOff(false);
                        AlarmClockRepository.getInstance(context).updateAlarm(entity);
                        // Cancels by the alarm id narrowed to int, the same form the create screen
                        // uses when cancelling.
                        AlarmScheduler.cancelAlarm(context, entity.getAlarmId().intValue());
                    }
                }
            });
            // Clears any click handler left from an edit-mode binding, so tapping a row does
            // nothing in normal mode.
            holder.rootView.setOnClickListener(null);
        } else {        //编辑状态
            // INVISIBLE keeps the normal content's space in the layout, unlike GONE.
            holder.commonView.setVisibility(View.INVISIBLE);  //闹钟LinearLayout设置为不可见
            holder.toggle.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);      //删除View显示
            holder.editStateArrow.setVisibility(View.VISIBLE);  //向右的箭头显示
            String hourStr;
            if (String.valueOf(entity.getHour()).length() == 1)
                hourStr = "0" + entity.getHour();
            else hourStr = String.valueOf(entity.getHour());
            String minuteStr;
            if (String.valueOf(entity.getMinute()).length() == 1)
                minuteStr = "0" + entity.getMinute();
            else minuteStr = String.valueOf(entity.getMinute());
            if (!is24Hour) {
                if (entity.getHour() == 0) hourStr = "12";
                if (entity.getHour() >= 12) {
                    hourStr = toTwelveHour(entity.getHour());
                    holder.editStateTime.setText(context.getString(R.string.alarm_picker_time_pm) + " " + hourStr + ":" + minuteStr);
                } else holder.editStateTime.setText(context.getString(R.string.alarm_picker_time_am) + " " + hourStr + ":" + minuteStr);
            } else holder.editStateTime.setText(hourStr + ":" + minuteStr);
            // position is captured at bind time, so the callback receives the index from the row's
            // last bind.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(position);
                }
            });
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onDelete(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (datas != null)
            return datas.size();
        return 0;
    }

    /**
     * 设置是否为编辑状态
     * @param isEditState boolean
     */
    public void setEditState(boolean isEditState) {
        // Affects only rows bound after the call; visible rows switch mode only once the caller
        // triggers a rebind, for example with notifyDataSetChanged.
        this.editState = isEditState;
    }

    /**
     * 设置点击具体Item的回调接口
     * @param callback 回调接口
     */
    public void setListener(OnItemActionListener callback) {
        // A null listener is allowed; row and delete clicks are then ignored.
        this.listener = callback;
    }

    /**
     * Only called with hours from 12. Anything outside 12–24 returns "".
     */
    private String toTwelveHour(int hour) {
        // Two-digit results keep the zero-padded look of the other hour strings.
        switch (hour) {
            case 12:return "12";
            case 13:return "01";
            case 14:return "02";
            case 15:return "03";
            case 16:return "04";
            case 17:return "05";
            case 18:return "06";
            case 19:return "07";
            case 20:return "08";
            case 21:return "09";
            case 22:return "10";
            case 23:return "11";
            case 24:return "12";
            default:return "";
        }
    }

    /**
     * Holds the view references looked up once per inflated row, covering the views of both modes.
     */
    public class AlarmListViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout rootView;
        private final LinearLayout deleteView;
        private final ImageView    deleteIcon;
        private final TextView     editStateTime;
        private final ImageView    editStateArrow;
        private final LinearLayout commonView;
        private final TextView     timeText;
        private final TextView     tagText;
        private final CheckBox     toggle;

        public AlarmListViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.ll_item_alarm_rootView);
            deleteView = itemView.findViewById(R.id.ll_item_alarm_delete_view);            /*删除闹钟View*/
            deleteIcon = itemView.findViewById(R.id.iv_item_alarm_delete);
            editStateTime = itemView.findViewById(R.id.tv_item_alarm_edit_state_time);
            editStateArrow = itemView.findViewById(R.id.iv_item_alarm_edit_state_arrow);
            commonView = itemView.findViewById(R.id.ll_item_alarm_common_view);            /*显示的View*/
            timeText = itemView.findViewById(R.id.tv_item_alarm_time);
            tagText = itemView.findViewById(R.id.tv_item_alarm_tag);
            toggle = itemView.findViewById(R.id.cb_item_alarm_toggle);
        }
    }

    /**
     * 点击具体Item回调接口
     */
    public interface OnItemActionListener {
        /**
         * 闹钟列表点Item事件
         *
         * @param position {@link RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)}
         */
        void onItemClick(int position);

        /**
         * 点击删除事件
         *
         * @param position {@link RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)}
         */
        void onDelete(int position);
    }
}
