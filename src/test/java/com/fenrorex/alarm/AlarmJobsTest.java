package com.fenrorex.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.fenrorex.alarm.b.AlarmClockRepository;
import com.fenrorex.alarm.b.DatabaseManager;
import com.fenrorex.alarm.broadcast.AlarmClockBroadcast;
import com.fenrorex.alarm.d.AlarmScheduler;
import com.fenrorex.alarm.entity.AlarmClockEntity;
import com.fenrorex.alarm.timezone.TimezoneRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Alarm scheduling, ringing (snooze / stop), re-arming after boot and time-zone change, alarm.db. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    private Application app;
    private ShadowAlarmManager alarms;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        zone = TimeZone.getDefault();
        resetSingleton(DatabaseManager.class);
        resetSingleton(AlarmClockRepository.class);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static void resetSingleton(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private AlarmClockEntity alarm(long alarmId, int hour, int minute, boolean on) {
        AlarmClockEntity entity = new AlarmClockEntity();
        entity.setAlarmId(alarmId);
        entity.setHour(hour);
        entity.setMinute(minute);
        entity.setTag("");
        entity.setOnOff(on);
        AlarmClockRepository.getInstance(app).insertAlarm(entity);
        return entity;
    }

    /** The alarms the alarm clock set: its broadcasts (beside them, the push links' heartbeats start their services). */
    static List<ShadowAlarmManager.ScheduledAlarm> clock(ShadowAlarmManager alarms) {
        List<ShadowAlarmManager.ScheduledAlarm> clock = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).isBroadcast()) {
                clock.add(alarm);
            }
        }
        return clock;
    }

    @Test
    public void nextTimeIsTodayTomorrowOrTheNearestWeekday() {
        Calendar now = Calendar.getInstance();
        Calendar past = (Calendar) now.clone();
        past.add(Calendar.MINUTE, -1);
        long next = AlarmScheduler.computeNextTime(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE), null);
        assertTrue(next > now.getTimeInMillis());
        assertTrue(next - now.getTimeInMillis() <= 24 * 3600 * 1000L);

        Calendar today = (Calendar) now.clone();
        int weekday = today.get(Calendar.DAY_OF_WEEK);
        int tomorrow = weekday % 7 + 1;
        long weekly = AlarmScheduler.computeNextTime(0, 0, weekday + "," + tomorrow);
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(weekly);
        assertEquals(tomorrow, ring.get(Calendar.DAY_OF_WEEK));
        assertEquals(0, ring.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void scheduleSetsAnExactWakeUpAlarmAndCancelRemovesIt() {
        AlarmClockEntity entity = alarm(1700000000000L, 7, 30, true);
        AlarmScheduler.scheduleAlarm(app, entity);
        ShadowAlarmManager.ScheduledAlarm scheduled = clock(alarms).get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());
        assertEquals(AlarmScheduler.computeNextTime(7, 30, null), scheduled.getTriggerAtMs());
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(AlarmClockBroadcast.class.getName(), fired.getComponent().getClassName());

        AlarmScheduler.cancelAlarm(app, entity.getAlarmId().intValue());
        assertTrue(clock(alarms).isEmpty());
    }

    @Test
    public void ringSnoozesFiveMinutesAcrossTheHourThenStopSavesTheAlarmOff() {
        AlarmClockEntity entity = alarm(42L, 23, 57, true);
        List<Intent> rung = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rung.add(intent);
            }
        }, new IntentFilter("alarm_ring"));

        Intent intent = new Intent(app, AlarmClockBroadcast.class).putExtra("alarm_clock", entity);
        new AlarmClockBroadcast().onReceive(app, intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_alarm_dialog_delay).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(AlarmScheduler.computeNextTime(0, 2, null), clock(alarms).get(0).getTriggerAtMs());

        new AlarmClockBroadcast().onReceive(app, intent);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alarm_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rung.size());
        assertFalse(AlarmClockRepository.getInstance(app).getAllAlarms().get(0).getOnOff());
    }

    @Test
    public void weeklyAlarmIsArmedAgainWhenItRings() {
        AlarmClockEntity entity = alarm(43L, 6, 0, true);
        entity.setWeeks("1,2,3,4,5,6,7");
        new AlarmClockBroadcast().onReceive(app, new Intent().putExtra("alarm_clock", entity));
        assertEquals(AlarmScheduler.computeNextTime(6, 0, "1,2,3,4,5,6,7"), clock(alarms).get(0).getTriggerAtMs());
        // stopping the ring leaves a weekly alarm on
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alarm_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AlarmClockRepository.getInstance(app).getAllAlarms().get(0).getOnOff());
    }

    @Test
    public void bootAndTimeZoneChangeReArmOnlyTheAlarmsThatAreOn() {
        alarm(44L, 8, 15, true);
        alarm(45L, 9, 0, false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clock(alarms).size());
        long before = clock(alarms).get(0).getTriggerAtMs();

        TimezoneRegistry.register(app);
        TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 0 ? "Asia/Tokyo" : "UTC"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clock(alarms).size());
        assertEquals(AlarmScheduler.computeNextTime(8, 15, null), clock(alarms).get(0).getTriggerAtMs());
        assertTrue(before != clock(alarms).get(0).getTriggerAtMs());
    }

    @Test
    public void storedAlarmsOutliveASchemaUpgradeOfAlarmDb() throws Exception {
        alarm(46L, 6, 45, true);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("alarm.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.setVersion(1);
        db.close();
        resetSingleton(DatabaseManager.class);
        resetSingleton(AlarmClockRepository.class);
        assertEquals(6, (int) AlarmClockRepository.getInstance(app).getAllAlarms().get(0).getHour());
    }
}
