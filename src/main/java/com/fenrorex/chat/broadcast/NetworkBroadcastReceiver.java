/*
 * On each broadcast, reads the mobile and Wi-Fi network entries and the active network from
 * ConnectivityManager and tests their connection states; nothing else follows from those tests.
 */
package com.fenrorex.chat.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either entry can be null when the device lacks that network type, hence the null checks
        // below.
        NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Null when there is no default network, which selects the first branch.
        NetworkInfo current = cm.getActiveNetworkInfo();

        // The connectivity state is checked, but no action is taken on a change.
        if (current == null) {
            if ((mMobile != null && (mMobile.isConnected() || mMobile.isConnectedOrConnecting()))
                    || (mWifi != null && mWifi.isConnected())
                    || (mWifi != null && !mWifi.isConnectedOrConnecting())) {
            }
        } else if ((!current.isConnected() && !current.isConnectedOrConnecting())
                || (mMobile != null && (mMobile.isConnected() || !mMobile.isConnectedOrConnecting()))) {
        }
    }
}
