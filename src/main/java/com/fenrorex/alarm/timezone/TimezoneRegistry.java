/*
 * Registers a TimezoneChangeReceiver on the application for ACTION_TIMEZONE_CHANGED broadcasts.
 * register is the public entry point. Each call creates and registers a new receiver instance, and
 * nothing here unregisters it.
 */
package com.fenrorex.alarm.timezone;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenrorex.alarm.broadcast.TimezoneChangeReceiver;

public class TimezoneRegistry {

    public static void register(Application application) {
        registerTimezoneReceiver(application);
    }

    private static void registerTimezoneReceiver(Application application) {
        //注册时区变化广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        TimezoneChangeReceiver screenReceiver = new TimezoneChangeReceiver();
        // Registering on the Application rather than an activity keeps the receiver active for as
        // long as the application runs.
        application.registerReceiver(screenReceiver, filter);
    }
}
