/*
 * Static helpers that read device and app facts from Android system services: app version, top
 * activity, status bar height, IMEI, battery and storage checks before an upgrade, and the Wi-Fi
 * MAC. The methods share no state; each takes what it needs as arguments. The MAC lookup tries the
 * wlan0 network interface first and falls back to WifiManager.
 */
package com.fenrorex.magicpen.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        // Any failure while reading package info, including an unknown package, leaves the result
        // as an empty string.
        String versionName = "";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String getBlankValue(Context context) {
        return "";
    }

    public static boolean isTopActivity(Context context, String activityName) {
        PackageManager manager = context.getPackageManager();
        //应用程序位于堆栈的顶层
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first, most recent task is examined; a null or empty list counts as not on top.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);
        if (list == null || list.size() == 0) {
            return false;
        }
        ActivityManager.RunningTaskInfo taskInfo = list.get(0);
        ComponentName cn = taskInfo.topActivity;
        // Compares against the fully qualified class name of the top activity, so callers pass the
        // full name; a null name returns false.
        if (activityName != null && activityName.equals(cn.getClassName())) {
            return true;
        }
        return false;
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // 获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, which leaves the height 0.
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(
                    resourceId);
        }
        return statusBarHeight;
    }

    public static String getImei(Context context){

        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        return imei;
    }

    /**
     * Enough battery for an upgrade: at least 30 percent, or charging.
     */
    public static boolean isBatteryEnough(Context context) {
        // Passing a null receiver reads the last sticky battery broadcast without registering
        // anything; if none is available the check passes.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return true;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Charging or full counts as enough whatever the level.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            return true;
        }
        // A missing level extra defaults to 0, so an unknown level fails the percentage test
        // below.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Cross-multiplying avoids integer division: level 45 of scale 150 gives 4500 >= 4500,
        // exactly 30 percent, true; level 29 of 100 gives 2900 < 3000, false.
        return level * 100 >= 30 * scale;
    }

    /**
     * Whether external storage (where the upgrade package is downloaded) has room for the rest of a
     * package of packageSize bytes of which downloaded bytes are already there.
     */
    public static boolean hasEnoughStorage(int downloaded, long packageSize) {
        // Needs strictly more usable space than what is left to fetch: a 100 MB package with 40 MB
        // downloaded needs over 60 MB free.
        return Environment.getExternalStorageDirectory().getUsableSpace() > packageSize - downloaded;
    }

    /** A size in GB with two decimals, e.g. 12.5 gives "12.50". */
    public static String format(float value) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so 3.14159
        // becomes "3.14".
        return String.format(Locale.US, "%.2f", value);
    }

    /** Wi-Fi MAC address: of the wlan0 interface, else as Wi-Fi reports it, else "". */
    public static String getWirelessMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only an interface named wlan0, in any case, that reports a hardware address is
                // used.
                if ("wlan0".equalsIgnoreCase(nif.getName()) && nif.getHardwareAddress() != null) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : nif.getHardwareAddress()) {
                        // Formatter adds 256 to a negative byte for %X, so each byte gives two
                        // uppercase hex digits, joined by colons: six bytes make a 17-character
                        // string.
                        mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            // no interface list: ask Wi-Fi below
        }
        // Reached when no wlan0 address was found or listing interfaces threw; a missing Wi-Fi
        // service, connection info or MAC each give an empty string.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}
