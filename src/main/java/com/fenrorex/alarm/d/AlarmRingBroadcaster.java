/*
 * Announces a stopped alarm to in-app listeners: the entity rides in the "alarm_entity" extra of
 * an "alarm_ring" broadcast, which LocalBroadcastManager delivers only inside this process.
 */
package com.fenrorex.alarm.d;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fenrorex.alarm.entity.AlarmClockEntity;

/**
 * 铃响广播发射器
 */
public class AlarmRingBroadcaster {
    public static void sendRingBroadcast(Context context, AlarmClockEntity alarmClock) {
        Intent ringIntent = new Intent("alarm_ring");
        ringIntent.putExtra("alarm_entity", alarmClock);
        LocalBroadcastManager.getInstance(context).sendBroadcast(ringIntent);
    }
}
