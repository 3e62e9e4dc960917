/*
 * Screen that creates a new alarm or edits an existing one, chosen by an intent flag, with an
 * hour/minute picker embedded in the page. initData builds the picker's string lists, reads the
 * intent extras, and then sets up the header and the picker; the lists must be filled before
 * showTimePicker looks up indices in them. The picker's change listener writes the chosen time
 * into the hour and minute fields in 24-hour form. The header's save action reads those fields to
 * insert or update the entity through the repository and schedule it. Saving or deleting returns
 * the entity to the caller as an intent extra and finishes the activity.
 */
package com.fenrorex.alarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.fenrorex.alarm.R;
import com.fenrorex.alarm.b.AlarmClockRepository;
import com.fenrorex.alarm.d.AlarmScheduler;
import com.fenrorex.alarm.d.TimeFormatUtil;
import com.fenrorex.alarm.entity.AlarmClockEntity;
import com.fenrorex.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 创建闹钟 or 编辑闹钟页面
 */
public class CreateAlarmActivity extends AlarmHeaderActivity {

    /**
     * Host layout the picker is attached to, in place of a dialog.
     */
    private FrameLayout           container;
    /**
     * Picker column data: the AM/PM labels, zero-padded hours (00–23 or 01–12, by clock format)
     * and minutes 00–59.
     */
    private List<String>          timeAreas    = new ArrayList<>();
    private List<String>          hours        = new ArrayList<>();
    private List<String>          minutes      = new ArrayList<>();
    /**
     * Selected time, always in 24-hour form (0–23, 0–59); save writes these into the entity.
     */
    private int                   hour;
    private int                   minute;
    /**
     * Positions in hours and minutes, used as the picker's initial selection.
     */
    private int                   hourIndex;
    private int                   minuteIndex;
    private boolean               isEdit;
    /**
     * Alarm passed in for editing; it is read only when isEdit is true, where it is expected to be
     * non-null.
     */
    private AlarmClockEntity      alarmEntity;
    private Button                deleteButton;
    /**
     * Device clock format, read once in initData; it decides the number of picker columns and how
     * hour strings are read.
     */
    private boolean               is24Hour;

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_create_alarm;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before initPickerData, which builds the hour list from this flag.
        is24Hour = TimeFormatUtil.is24HourFormat(context);
        initPickerData();
        isEdit = getIntent().getBooleanExtra("alarm_clock_edit", false);
        alarmEntity = getIntent().getParcelableExtra("alarm_clock");
        container = (FrameLayout) findViewById(R.id.ll_container);
        EditText matterEdit = (EditText) findViewById(R.id.et_matter);
        deleteButton = (Button) findViewById(R.id.btn_alarm_delete);
        // When creating, the delete button keeps its layout's default visibility, and its click
        // handler ignores clicks unless editing.
        if (isEdit)
            deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    if (alarmEntity.getOnOff()) AlarmScheduler.cancelAlarm(context, alarmEntity.getAlarmId().intValue());        //开着则取消原来的警报
                    AlarmClockRepository.getInstance(context).removeAlarm(alarmEntity);
                    Intent intent1 = new Intent();
                    intent1.putExtra("alarm_clock", alarmEntity);
                    // Result code 100 tells the caller this was a deletion; a save returns
                    // RESULT_OK.
                    setResult(100, intent1);
                    finish();
                }
            }
        });
        setupHeader();
        // Runs after isEdit and alarmEntity are read, because an edit opens on the stored alarm's
        // time.
        showTimePicker();
    }

    /**
     * 设置Header
     */
    private void setupHeader() {
        showTitle(getString(R.string.alarm_clock), getString(R.string.alarm_back));
        showRightText(getString(R.string.alarm_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean rapidClick = AlarmScheduler.isRapidClick();     //快速点击,则不触发
                if (rapidClick) return;
                // hour and minute hold the picker's current value, first set by selectCurrentTime
                // and then on each scroll.
                if (!isEdit) {          //创建新Alarm实体
                    AlarmClockEntity entity = new AlarmClockEntity();
                    entity.setId(null);
                    // The creation time in milliseconds becomes the alarm id; the scheduler later
                    // receives it narrowed to int.
                    entity.setAlarmId(System.currentTimeMillis());
                    entity.setHour(hour);
                    entity.setMinute(minute);
                    entity.setTag("");
                    entity.setOnOff(true);
                    AlarmClockRepository.getInstance(context).insertAlarm(entity);
                    //设置新闹钟
                    AlarmScheduler.scheduleAlarm(context, entity);
                    Intent intent2 = new Intent();
                    intent2.putExtra("alarm_clock", entity);
                    setResult(Activity.RESULT_OK, intent2);
                    finish();
                } else {        //编辑已有的Alarm实体
                    alarmEntity.setHour(hour);
                    alarmEntity.setMinute(minute);
                    alarmEntity.setTag("");
                    // Saving an edit always leaves the alarm switched on, whatever its previous
                    // state.
                    if (!alarmEntity.getOnOff())        //未开启则打开
                        alarmEntity.setOnOff(true);
                    AlarmClockRepository.getInstance(context).updateAlarm(alarmEntity);
                    if (alarmEntity.getOnOff()) {       //开启的情况下要先取消闹钟,然后开启
                        // Cancelling by the same int id before scheduling replaces the pending
                        // alarm rather than adding a second one.
                        AlarmScheduler.cancelAlarm(context, alarmEntity.getAlarmId().intValue());
                        AlarmScheduler.scheduleAlarm(context, alarmEntity);
                    } else {        //未开启的,直接开启
                        AlarmScheduler.scheduleAlarm(context, alarmEntity);
                    }
                    Intent intent3 = new Intent();
                    intent3.putExtra("alarm_clock", alarmEntity);
                    setResult(Activity.RESULT_OK, intent3);
                    finish();
                }
            }
        });
    }

    /**
     * 初始化时分选择器
     */
    private void showTimePicker() {
        // Defaults to the current moment, so a new alarm opens on the device's current time.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeZone(TimeZone.getDefault());
        //编辑的时候取出上次Alarm时间
        if (isEdit) {
            // Only the hour of day and the minute matter here; year, month and day are set to 0
            // and formatTime ignores them.
            selectedDate.set(0, 0, 0, alarmEntity.getHour().intValue(), alarmEntity.getMinute().intValue());
        }
        Date date = selectedDate.getTime();
        String currentTime = formatTime(date);
        // Sets hour, minute, hourIndex and minuteIndex before the picker is built and positioned.
        selectCurrentTime(currentTime);
        // Confirming a selection does nothing; the time is tracked by the change listener instead.
        OptionsPickerBuilder pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
            }
        });
        pickerView.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int optionsLeft, int optionsCenter, int optionsRight) {
                String time;
                String hour;
                // In 24-hour mode the columns are hour and minute; in 12-hour mode they are AM/PM,
                // hour and minute.
                if (is24Hour) {
                    hour = hours.get(optionsLeft);
                    time = minutes.get(optionsCenter);
                } else {
                    String timeArea = timeAreas.get(optionsLeft);
                    hour = hours.get(optionsCenter);
                    time = minutes.get(optionsRight);
                    // A PM hour is moved to 24-hour form, so PM 03 becomes 15; AM 12 becomes 0.
                    if (timeArea.equals(getString(R.string.alarm_picker_time_pm)))
                        hour = toTwentyFourHour(Integer.parseInt(hour));
                    else if (hour.equals("12"))
                        hour = "0";
                }
                Logger.print("selectTime hour: " + hour + " munite: " + time);
                CreateAlarmActivity.this.hour = Integer.parseInt(hour);
                CreateAlarmActivity.this.minute = Integer.parseInt(time);
            }
        });
        pickerView.setContentTextSize(20);
        pickerView.isDialog(false);
        pickerView.setOutSideColor(0);
        pickerView.setTextColorCenter(Color.DKGRAY);
        // The first column wraps around only when it is the hour column; the AM/PM column does
        // not.
        pickerView.setCyclic(is24Hour, true, true);
        // Unit labels follow the columns: in 24-hour mode they go on the first two, and in 12-hour
        // mode the AM/PM column gets none.
        pickerView.setLabels(is24Hour ? getString(R.string.alarm_picker_hour) : null,
                is24Hour ? getString(R.string.alarm_picker_minute) : getString(R.string.alarm_picker_hour),
                is24Hour ? null : getString(R.string.alarm_picker_minute));
        pickerView.setDecorView(container);
        OptionsPickerView pvOptions = pickerView.build();
        if (!is24Hour) {
            pvOptions.setNPicker(timeAreas, hours, minutes);
            int area = 0;
            // Index 1 in timeAreas is the PM label.
            if (!isAm())
                area = 1;
            // Example: a new alarm at 3:07 PM in 12-hour mode selects PM, hourIndex 2 ("03") and
            // minuteIndex 7.
            pvOptions.setSelectOptions(area, hourIndex, minuteIndex);
        } else {
            pvOptions.setNPicker(hours, minutes, null);
            pvOptions.setSelectOptions(hourIndex, minuteIndex);
        }
        pvOptions.show();
    }

    /**
     * 选择当前时区下的时间
     *
     * @param currentTime time(HH-mm)
     */
    private void selectCurrentTime(String currentTime) {
        // Expects "HH-mm" or "hh-mm" from formatTime, so in 12-hour mode the hour parsed here is
        // 1–12.
        String[] times = currentTime.split("-");
        this.hour = Integer.parseInt(times[0]);
        this.minute = Integer.parseInt(times[1]);
        // Matches by numeric value, so "03" matches 3; if nothing matches, the index keeps its
        // previous value, 0 at first.
        for (int i = 0; i < hours.size(); i++) {
            String hour = hours.get(i);
            if (Integer.parseInt(hour) == this.hour) {
                hourIndex = i;
            }
        }
        for (int i = 0; i < minutes.size(); i++) {
            String minute = minutes.get(i);
            if (Integer.parseInt(minute) == this.minute) {
                minuteIndex = i;
            }
        }
        Logger.log(("selected HH index: " + hourIndex + " mm index: " + minuteIndex));
        // Moves the 12-hour value into 24-hour form so hour matches what the change listener
        // stores: 03 PM becomes 15, 12 AM becomes 0, and 12 PM stays 12.
        if (!is24Hour && !isAm())      //当前时区时间为12小时制时,且为pm时
            hour = Integer.parseInt(toTwentyFourHour(hour));
        else if (!is24Hour && hour == 12)
            hour = 0;
        Logger.log(("selected HH: " + hour + " mm: " + minute));
    }

    /**
     * 把时间格式化为 HH-mm 或 hh-mm
     *
     * @param date time
     * @return time
     */
    private String formatTime(Date date) {
        // "hh" yields 01–12 and "HH" yields 00–23, matching the entries built by initPickerData.
        String pattern;
        if (is24Hour)
            pattern = "HH-mm";
        else
            pattern = "hh-mm";
        // Built with the default locale; it uses the same default time zone as the Calendar in
        // showTimePicker, so the hour and minute set there come back unchanged.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        TimeZone timeZone = TimeZone.getDefault();
        Logger.log(("timezone: " + timeZone));
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * Maps PM hours 1–11 to 13–23 and 12 to 12. Any other input returns "", which Integer.parseInt
     * rejects with NumberFormatException.
     */
    private String toTwentyFourHour(int hour) {
        switch (hour) {
            case 1:
                return "13";
            case 2:
                return "14";
            case 3:
                return "15";
            case 4:
                return "16";
            case 5:
                return "17";
            case 6:
                return "18";
            case 7:
                return "19";
            case 8:
                return "20";
            case 9:
                return "21";
            case 10:
                return "22";
            case 11:
                return "23";
            case 12:
                return "12";
        }
        return "";
    }

    /**
     * 初始化数据
     */
    private void initPickerData() {
        // Both AM/PM labels are added in either mode, but only the 12-hour picker shows them.
        timeAreas.add(getString(R.string.alarm_picker_time_am));
        timeAreas.add(getString(R.string.alarm_picker_time_pm));
        if (is24Hour) {
            for (int i = 0; i < 24; i++) {
                if (i <= 9)
                    hours.add("0" + i);
                else
                    hours.add("" + i);
            }
        } else {
            // In 12-hour mode hours run 01–12, so an hour's index is the hour minus 1; in 24-hour
            // mode they run 00–23, so the index equals the hour.
            for (int i = 1; i < 13; i++) {
                if (i <= 9)
                    hours.add("0" + i);
                else
                    hours.add("" + i);
            }
        }
        // Always 60 entries, so a minute's index equals its value.
        for (int i = 0; i < 60; i++) {
            if (i <= 9)
                minutes.add("0" + i);
            else
                minutes.add("" + i);
        }
    }

    /**
     * 当前是否为上午 (AM:0 PM:1)
     */
    private boolean isAm() {
        // An edited alarm is on its own half of the day; a new one uses the device clock at call
        // time in the default time zone.
        if (isEdit) return alarmEntity.getHour() < 12;
        return (new GregorianCalendar().get (Calendar.AM_PM)==Calendar.AM);
    }
}
