package com.fenrorex.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenrorex.alarm.activity.AlarmListActivity;
import com.fenrorex.alarm.activity.CreateAlarmActivity;
import com.fenrorex.alarm.b.AlarmClockRepository;
import com.fenrorex.alarm.b.DatabaseManager;
import com.fenrorex.alarm.d.AlarmScheduler;
import com.fenrorex.alarm.entity.AlarmClockEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The alarm list (sorted, toggle, edit mode) and the create / edit / delete screen with its wheels. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[]{DatabaseManager.class, AlarmClockRepository.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // the double-tap guard's last save, from an earlier test's clock
        ReflectionHelpers.setStaticField(AlarmScheduler.class, "lastClickTime", 0L);
    }

    private AlarmClockEntity store(long alarmId, int hour, int minute, boolean on) {
        AlarmClockEntity entity = new AlarmClockEntity();
        entity.setAlarmId(alarmId);
        entity.setHour(hour);
        entity.setMinute(minute);
        entity.setTag("");
        entity.setOnOff(on);
        AlarmClockRepository.getInstance(app).insertAlarm(entity);
        return entity;
    }

    private static List<NumberPicker> wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Turns the wheel to a position as a user does (the wheel's listener hears it). */
    private static void turn(NumberPicker wheel, int position) {
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, position),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private static void relayout(View list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void listIsSortedByTimeTogglesAndDeletesInEditMode() {
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        store(1L, 9, 0, true);
        store(2L, 7, 30, false);
        AlarmListActivity activity = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rc_recyclerView);
        relayout(list);
        assertEquals("07:30", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_alarm_time)).getText().toString());
        assertEquals("09:00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_alarm_time)).getText().toString());

        CheckBox toggle = list.getChildAt(0).findViewById(R.id.cb_item_alarm_toggle);
        toggle.setPressed(true);
        toggle.performClick();
        assertTrue(AlarmClockRepository.getInstance(app).getAllAlarms().get(1).getOnOff());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, AlarmJobsTest.clock(shadowOf(alarms)).size());

        activity.findViewById(R.id.alarm_header_right_icon_two).performClick();
        relayout(list);
        list.getChildAt(0).findViewById(R.id.iv_item_alarm_delete).performClick();
        assertEquals(1, AlarmClockRepository.getInstance(app).getAllAlarms().size());
        assertTrue(AlarmJobsTest.clock(shadowOf(alarms)).isEmpty());

        activity.findViewById(R.id.alarm_header_right_icon).performClick();
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CreateAlarmActivity.class.getName(), add.getComponent().getClassName());
    }

    @Test
    public void createFromTwelveHourWheelsSavesTheTwentyFourHourTimeAndSchedulesIt() {
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        CreateAlarmActivity activity = Robolectric.buildActivity(CreateAlarmActivity.class).setup().get();
        List<NumberPicker> wheels = wheels((View) activity.findViewById(R.id.ll_container), new ArrayList<>());
        assertEquals(3, wheels.size());
        turn(wheels.get(0), 1);
        turn(wheels.get(1), 2);
        turn(wheels.get(2), 15);

        // a save within 500 ms of the last one (device boot) counts as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.alarm_header_right_text).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        AlarmClockEntity saved = shadow.getResultIntent().getParcelableExtra("alarm_clock");
        assertEquals(15, saved.getHour().intValue());
        assertEquals(15, saved.getMinute().intValue());
        assertTrue(saved.getOnOff());
        assertEquals(1, AlarmClockRepository.getInstance(app).getAllAlarms().size());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, AlarmJobsTest.clock(shadowOf(alarms)).size());
    }

    @Test
    public void twelveHourNoonAndMidnightAreSavedAndListedAndAnEditedAlarmsHalfOfTheDayIsKept() {
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        // PM 12:30 is 12:30 and AM 12:15 is 00:15
        int[][] turns = {{1, 11, 30}, {0, 11, 15}};
        int[] hours = {12, 0};
        for (int i = 0; i < turns.length; i++) {
            CreateAlarmActivity activity = Robolectric.buildActivity(CreateAlarmActivity.class).setup().get();
            List<NumberPicker> wheels = wheels((View) activity.findViewById(R.id.ll_container), new ArrayList<>());
            for (int w = 0; w < 3; w++) {
                turn(wheels.get(w), turns[i][w]);
            }
            AlarmClockEntity saved = save(activity);
            assertEquals(hours[i], saved.getHour().intValue());
            assertEquals(turns[i][2], saved.getMinute().intValue());
        }
        // the list labels them so, in its rows and in its edit rows alike
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rc_recyclerView);
        for (int edit : new int[]{R.id.tv_item_alarm_time, R.id.tv_item_alarm_edit_state_time}) {
            if (edit != R.id.tv_item_alarm_time) list.findViewById(R.id.alarm_header_right_icon_two).performClick();
            relayout(rows);
            assertEquals("AM 12:15", ((TextView) rows.getChildAt(0).findViewById(edit)).getText().toString());
            assertEquals("PM 12:30", ((TextView) rows.getChildAt(1).findViewById(edit)).getText().toString());
        }
        // an alarm edited without turning the wheels keeps its time, whatever the clock says
        for (int hour : new int[]{0, 7, 12, 19}) {
            Intent intent = new Intent(app, CreateAlarmActivity.class)
                    .putExtra("alarm_clock_edit", true).putExtra("alarm_clock", store(10L + hour, hour, 20, true));
            CreateAlarmActivity activity = Robolectric.buildActivity(CreateAlarmActivity.class, intent).setup().get();
            assertEquals(hour, save(activity).getHour().intValue());
        }
    }

    /** Saves as the user does, past the double-tap guard, and gives the alarm answered. */
    private static AlarmClockEntity save(CreateAlarmActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.alarm_header_right_text).performClick();
        return shadowOf(activity).getResultIntent().getParcelableExtra("alarm_clock");
    }

    @Test
    public void editingOffersDeleteWhichRemovesTheAlarmAndAnswersHundred() {
        AlarmClockEntity entity = store(3L, 6, 45, true);
        Intent intent = new Intent(app, CreateAlarmActivity.class)
                .putExtra("alarm_clock_edit", true).putExtra("alarm_clock", entity);
        CreateAlarmActivity activity = Robolectric.buildActivity(CreateAlarmActivity.class, intent).setup().get();
        View delete = (View) activity.findViewById(R.id.btn_alarm_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(100, shadowOf(activity).getResultCode());
        assertTrue(AlarmClockRepository.getInstance(app).getAllAlarms().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
