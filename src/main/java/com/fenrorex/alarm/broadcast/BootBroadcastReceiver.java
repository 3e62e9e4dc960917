/*
 * Re-arms each stored alarm that is switched on after the device boots, reading all rows through
 * the repository and passing every enabled one to AlarmScheduler.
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
 * 手机开机接收器
 * 手机重启 alarm failure
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("BOOT COMPLETED Receiver--------------------");
        // The application context is passed so the repository and database created on first use
        // hold it rather than this receiver's short-lived context.
        List<AlarmClockEntity> alarmClockEntities = AlarmClockRepository.getInstance(context.getApplicationContext()).getAllAlarms();
        for (AlarmClockEntity entity : alarmClockEntities) {
            if (entity.getOnOff()) {
                AlarmScheduler.scheduleAlarm(context, entity);
            }
        }
    }
}
