/*
 * Reads the phone number of the first line from TelephonyManager via getLine1Number; the platform
 * returns null when it is unknown.
 */
package com.fenrorex.magicpen.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtils {

    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tel = tm.getLine1Number();
        return  tel;
    }


}
