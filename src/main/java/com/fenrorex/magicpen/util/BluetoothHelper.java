/*
 * Process-wide holder of the default Bluetooth adapter, exposing its MAC address and on/off state.
 * getInstance creates the single instance on first call and keeps that first caller's context,
 * which unregister later uses. unregister acts only while the registered flag is set, then clears
 * it, so a second call does not unregister again.
 */
package com.fenrorex.magicpen.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;

public class BluetoothHelper {

    private BluetoothAdapter adapter;
    private Context context;

    private static BluetoothHelper instance = null;

    private BroadcastReceiver receiver;
    private boolean registered;

    public static BluetoothHelper getInstance(Context context) {
        if(instance == null) {
            instance = new BluetoothHelper(context);
        }
        return instance;
    }

    private BluetoothHelper(Context context) {
        this.context = context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void unregister() {
        if(registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public String getAddress() {
        // ReportManager sends this address as the device's Bluetooth identifier.
        return adapter.getAddress();
    }

    public boolean isEnabled() {
        return adapter.isEnabled();
    }
}
