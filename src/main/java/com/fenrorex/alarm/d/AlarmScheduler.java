/*
 * Turns an alarm's hour, minute and optional weekday list into the next wall-clock trigger and
 * arms an RTC_WAKEUP alarm that delivers the entity to AlarmClockBroadcast. The alarm id is the
 * PendingIntent request code, which ties scheduling and cancelling of the same alarm together. A
 * static timestamp also filters taps that come within 500 ms of each other.
 */
package com.fenrorex.alarm.d;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.fenrorex.alarm.broadcast.AlarmClockBroadcast;
import com.fenrorex.alarm.entity.AlarmClockEntity;
import com.fenrorex.logger.Logger;

import java.util.Calendar;

public class AlarmScheduler {
    private static long lastClickTime = 0;

    public static void scheduleAlarm(Context context, AlarmClockEntity alarmClock) {
        Intent intent = new Intent(context, AlarmClockBroadcast.class);
        intent.putExtra("alarm_clock", alarmClock);
        // FLAG_UPDATE_CURRENT with the alarm id as request code means scheduling the same alarm
        // again reuses its PendingIntent with the new extras, so AlarmManager replaces the earlier
        // trigger rather than adding one.
        PendingIntent pi = PendingIntent.getBroadcast(context, alarmClock.getAlarmId().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerTime = AlarmScheduler.computeNextTime(alarmClock.getHour(), alarmClock.getMinute(), alarmClock.getWeeks());
        Logger.logObject("距离响铃时间: " + triggerTime);

        // From KitKat on, set() may be batched and delayed, so setExact keeps the ring on time; on
        // older versions set() is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        }
    }

    /**
     * 以闹钟编号作为广播的请求码取消闹钟
     */
    public static void cancelAlarm(Context context, int alarmClockCode) {
        Intent intent = new Intent(context, AlarmClockBroadcast.class);
        // Extras are not part of PendingIntent matching, so this bare intent matches the one
        // scheduleAlarm built for the same code.
        PendingIntent pi = PendingIntent.getBroadcast(context, alarmClockCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    /**
     * 计算当前时刻最近的闹钟时间
     */
    public static long computeNextTime(int hour, int minute, String weeks) {
        long realCurrentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(realCurrentTime);
        //设置小时和分钟，但秒和毫秒置0
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (weeks == null) {
            long realAlarmTime = calendar.getTimeInMillis();
            // A time equal to now counts as passed and moves to the next day.
            if (realAlarmTime > realCurrentTime) {
                //当天，因为还没过
                return realAlarmTime;
            } else {
                //推迟到第二天
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                return calendar.getTimeInMillis();
            }
        } else {

            long nextTimeStamp = 0L;
            // weeks holds comma-separated Calendar.DAY_OF_WEEK numbers (1 = Sunday … 7 =
            // Saturday); each is set in the current week and the earliest future time wins. E.g.
            // on Wednesday at 10:00 with weeks "2,6" and 09:00, Monday is past and moves a week
            // on, while Friday 09:00 is still ahead and is returned.
            String[] weeksValue = weeks.split(",");
            for (String aWeeksValue : weeksValue) {
                //按 Calendar.DAY_OF_WEEK 的取值设置星期
                int weekInt = Integer.parseInt(aWeeksValue);
                calendar.set(Calendar.DAY_OF_WEEK, weekInt);
                long tempTimeStamp = calendar.getTimeInMillis();
                if (tempTimeStamp <= realCurrentTime) {
                    //推迟到下周实际时间,一周后
                    tempTimeStamp += (7 * 24 * 60 * 60 * 1000);
                }
                //使用更小的数
                if (nextTimeStamp == 0) {
                    nextTimeStamp = tempTimeStamp;
                } else {
                    nextTimeStamp = Math.min(tempTimeStamp, nextTimeStamp);
                }
            }
            return nextTimeStamp;
        }
    }

    public static boolean isRapidClick() {
        long currentTimeMillis = SystemClock.elapsedRealtime();
        // lastClickTime moves only on a tap that passes, so after an accepted tap at t, a tap at
        // t+400 ms returns true and one at t+600 ms returns false.
        if (currentTimeMillis - lastClickTime <= 500) {
            return true;
        } else {
            lastClickTime = currentTimeMillis;
            return false;
        }
    }
}
