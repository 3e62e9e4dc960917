/*
 * After a time-zone change, every enabled stored alarm is cancelled by its alarm id and scheduled
 * again, so its trigger time is recomputed from its hour and minute in the new local time.
 */
package com.fenrorex.alarm.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrorex.alarm.b.AlarmClockRepository;
import com.fenrorex.alarm.d.AlarmScheduler;
import com.fenrorex.alarm.entity.AlarmClockEntity;
import com.fenrorex.logger.Logger;

import java.util.List;

/**
 * 时区改变接收器
 */
public class TimezoneChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logObject("timezone change: ---------------------------");
        List<AlarmClockEntity> alarmClocks = AlarmClockRepository.getInstance(context.getApplicationContext()).getAllAlarms();
        for (AlarmClockEntity alarmClock : alarmClocks) {
            if (alarmClock.getOnOff()) {
                //终止现在闹钟，时区改变正常数据有错乱，那就重来
                AlarmScheduler.cancelAlarm(context, alarmClock.getAlarmId().intValue());

                // Scheduling uses the same alarm id as request code that cancelAlarm used, so it
                // arms the same alarm slot that was just cancelled.
                AlarmScheduler.scheduleAlarm(context, alarmClock);
            }
        }

    }
}
