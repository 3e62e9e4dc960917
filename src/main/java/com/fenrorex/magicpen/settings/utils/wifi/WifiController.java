package com.fenrorex.magicpen.settings.utils.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * The device's network state: whether Wi-Fi or mobile data carries the connection, and the Wi-Fi
 * IP address.
 */
public class WifiController {

    private static WifiController instance;
    private final Context context;

    private WifiController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WifiController getInstance(Context context) {
        if (instance == null) {
            instance = new WifiController(context);
        }
        return instance;
    }

    /** The Wi-Fi IPv4 address as a.b.c.d, or "" when Wi-Fi has none. */
    public String getIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return "";
        }
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    public boolean isWifiConnected() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isMobileDataConnected() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    private boolean isConnected(int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }
}
