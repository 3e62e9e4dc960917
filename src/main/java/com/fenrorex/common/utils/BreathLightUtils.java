package com.fenrorex.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Switches a breathing light by broadcasting an intent that carries a colour and an on/off flag.
 * The battery state comes from the sticky battery-changed broadcast. Turning on needs a level of
 * 15 or more and no charging, while turning off is sent only when not charging.
 */
public class BreathLightUtils {
    /**
     * 打开呼吸灯
     */
    public static void turnOnBreathLight(Context context,int color){
        if (isBatteryLevelSufficient(context) && !isCharging(context)) {
            Intent intent = new Intent("com.mediatek.breathLightSwitch");
            intent.putExtra("color", color);
            intent.putExtra("switch_on", true);
            context.sendBroadcast(intent);
        }
    }
    /**
     * 关闭呼吸灯
     */
    public static void turnOffBreathLight(Context context){
        if (!isCharging(context)){
            Intent intent = new Intent("com.mediatek.breathLightSwitch");
            intent.putExtra("color", 2);
            intent.putExtra("switch_on", false);
            context.sendBroadcast(intent);
        }
    }
    /***
     * 根据电量判断是否打开呼吸灯
     */
    public static boolean isBatteryLevelSufficient(Context context) {
        // Registering a null receiver just returns the last sticky battery intent without
        // registering anything. A missing level extra reads as 0 and counts as too low.
        Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        return (level >= 15);//电量为15（或以上）才亮灯，否则返回false
    }
    /**
     * 电池的充电状态
     */
    public static boolean isCharging(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, filter);
        // A missing status extra reads as -1, which is neither charging nor full, so it counts as
        // not charging.
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging. With status full, turnOnBreathLight and
        // turnOffBreathLight both send nothing.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        return isCharging;
    }
}
