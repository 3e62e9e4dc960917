/*
 * Handles a fired alarm: a repeating alarm is re-armed, then the ring plays with vibration and a
 * dialog offers snooze or stop. Snooze moves the alarm's time five minutes on and schedules it
 * again. Stop sends the local ring broadcast, turns a one-time alarm off and saves the entity.
 */
package com.fenrorex.alarm.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenrorex.alarm.R;
import com.fenrorex.alarm.b.AlarmClockRepository;
import com.fenrorex.alarm.c.AlarmRingDialog;
import com.fenrorex.alarm.d.AlarmRingBroadcaster;
import com.fenrorex.alarm.d.AlarmRingPlayer;
import com.fenrorex.alarm.d.AlarmScheduler;
import com.fenrorex.alarm.entity.AlarmClockEntity;
import com.fenrorex.logger.Logger;

/**
 * 闹钟到时间广播接收器
 */

public class AlarmClockBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        final AlarmClockEntity alarmClock = intent.getParcelableExtra("alarm_clock");
        // Alarms with a weeks string repeat and are rescheduled here, before ringing; one-time
        // alarms (weeks null) are not re-armed.
        if (alarmClock != null) {
            if (alarmClock.getWeeks() != null) {
                AlarmScheduler.scheduleAlarm(context, alarmClock);
            }
        }

        Logger.logObject("闹钟时间到，播放铃音: ");
        AlarmRingPlayer.getInstance(context).play(R.raw.audiostock_52862, true, true);

        // Built from the receiver's context; AlarmRingDialog uses a toast window type so it can
        // show without an activity.
        final AlarmRingDialog dialog = new AlarmRingDialog(context);
        dialog.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_alarm_dialog_delay) {
                    Logger.log("ringing delay: ");
                    dialog.dismiss();
                    AlarmRingPlayer.getInstance(context).stop();
                    if (alarmClock == null) {
                        return;
                    }
                    // The new hour and minute live only in this in-memory entity handed to the
                    // scheduler and are not saved to the repository. A result of 0–4 means the
                    // hour rolled over: 21:57 gives minute 2, so the time becomes 22:02, and 23:58
                    // becomes 00:03 through wrapHour.
                    int newMinute = computeSnoozeMinute(alarmClock.getMinute());
                    if (newMinute <= 4) {
                        int hour = wrapHour(alarmClock.getHour() + 1);
                        alarmClock.setHour(hour);
                        alarmClock.setMinute(newMinute);
                    } else {
                        alarmClock.setMinute(newMinute);
                    }
                    AlarmScheduler.scheduleAlarm(context, alarmClock);
                } else if (id == R.id.btn_alarm_dialog_confirm) {
                    Logger.log("ringing stop: ");
                    dialog.dismiss();
                    AlarmRingPlayer.getInstance(context).stop();
                    if (alarmClock == null) {
                        return;
                    }
                    //告诉自己以外的外部提示框
                    AlarmRingBroadcaster.sendRingBroadcast(context, alarmClock);

                    // Saving a one-time alarm as off keeps the boot and timezone receivers from
                    // arming it again.
                    if (alarmClock.getWeeks() == null) {
                        alarmClock.setOnOff(false);
                    }
                    AlarmClockRepository.getInstance(context).updateAlarm(alarmClock);
                }
            }
        });
        dialog.show();
    }

    /**
     * eg:21:05 → 21:10 ; 21:55 → 22:00
     *
     * @param preMinute 当前的分钟
     * @return 下一个最有可能响铃时间
     */
    private int computeSnoozeMinute(int preMinute) {
        int localMinute;
        if (preMinute <= 54) {
            localMinute = preMinute + 5;
        } else {
            // Minutes 55–59 wrap past the hour to 0–4 (55 → 0, 59 → 4), the same as (preMinute +
            // 5) mod 60; any value above 59 falls to 0.
            switch (preMinute) {
                case 55:
                    localMinute = 0;
                    break;
                case 56:
                    localMinute = 1;
                    break;
                case 57:
                    localMinute = 2;
                    break;
                case 58:
                    localMinute = 3;
                    break;
                case 59:
                    localMinute = 4;
                    break;
                default:
                    localMinute = 0;
            }
        }
        return localMinute;
    }

    private int wrapHour(int hour) {
        int targetHour;
        // Only hour + 1 from a 0–23 hour reaches here, so 24 is the one value that wraps, to 0.
        if (hour > 23) {
            targetHour = 0;
        } else {
            targetHour = hour;
        }
        return targetHour;
    }
}
