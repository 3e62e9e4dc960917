package com.fenrorex.magicpen.util;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Name of the network operator of a SIM slot (0 or 1); "" when the slot has no SIM.
 */
public class OperatorUtils {

    public static String getOperatorName(Context context, int slot) {
        try {
            SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> infos = manager.getActiveSubscriptionInfoList();
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    if (info.getSimSlotIndex() == slot && info.getCarrierName() != null) {
                        return info.getCarrierName().toString();
                    }
                }
            }
        } catch (SecurityException e) {
            // no phone state permission: fall back to the default SIM below
        }
        if (slot == 0) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = telephony.getNetworkOperatorName();
            return name == null ? "" : name;
        }
        return "";
    }
}
