package com.fenrorex.magicpen.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Sizes and the Wi-Fi MAC address for the device information and capacity screens and the
 * device report.
 */
public class DeviceUtils2 {

    /** A size in GB with two decimals, e.g. 12.5 gives "12.50". */
    public static String format(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Wi-Fi MAC address: of the wlan0 interface, else as Wi-Fi reports it, else "". */
    public static String getWirelessMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if ("wlan0".equalsIgnoreCase(nif.getName()) && nif.getHardwareAddress() != null) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : nif.getHardwareAddress()) {
                        mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            // no interface list: ask Wi-Fi below
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}
