package com.fenrorex.alarm.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm as stored in alarm.db (AlarmClockEntityDao) and passed between the screens and the
 * ring receiver. alarmId also keys the alarm's PendingIntent; weeks is a comma list of
 * Calendar.DAY_OF_WEEK values, or null for a one-time alarm.
 */
public class AlarmClockEntity implements Parcelable {

    private Long id;
    private Long alarmId;
    private Integer hour;
    private Integer minute;
    private String tag;
    private boolean onOff;
    private String weeks;

    public AlarmClockEntity() {
    }

    public AlarmClockEntity(Long id, Long alarmId, Integer hour, Integer minute, String tag, boolean onOff, String weeks) {
        this.id = id;
        this.alarmId = alarmId;
        this.hour = hour;
        this.minute = minute;
        this.tag = tag;
        this.onOff = onOff;
        this.weeks = weeks;
    }

    protected AlarmClockEntity(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        alarmId = (Long) in.readValue(Long.class.getClassLoader());
        hour = (Integer) in.readValue(Integer.class.getClassLoader());
        minute = (Integer) in.readValue(Integer.class.getClassLoader());
        tag = in.readString();
        onOff = in.readByte() != 0;
        weeks = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(alarmId);
        dest.writeValue(hour);
        dest.writeValue(minute);
        dest.writeString(tag);
        dest.writeByte((byte) (onOff ? 1 : 0));
        dest.writeString(weeks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmClockEntity> CREATOR = new Creator<AlarmClockEntity>() {
        @Override
        public AlarmClockEntity createFromParcel(Parcel in) {
            return new AlarmClockEntity(in);
        }

        @Override
        public AlarmClockEntity[] newArray(int size) {
            return new AlarmClockEntity[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
    }

    public Integer getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public Integer getMinute() {
        return minute;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean getOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }
}
