/*
 * Turns millisecond epoch timestamps passed as decimal strings into display text, either as a
 * start-end range or as one date with year, month and day labels taken from string resources.
 */
package com.fenrorex.magicpen.activation.devicehelper;

import android.content.Context;

import com.fenrorex.magicpen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    /**
     * Both arguments must parse as longs or NumberFormatException is thrown; the result has the
     * shape "yyyy/MM/dd-yyyy/MM/dd" in the default time zone.
     */
    public static String formatRange(String starttime,String endtime){
        long startTimeL = Long.parseLong(starttime);
        long endTimeL = Long.parseLong(endtime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        String onetime = format.format(new Date(startTimeL));
        String twoTime = format.format(new Date(endTimeL));
        return onetime + "-" + twoTime;
    }

    /**
     * The resource labels sit between the year, month and day fields, so field order is fixed
     * while the labels vary.
     */
    public static String formatDate(Context mContext,String starttime){
        long startTimeL = Long.parseLong(starttime);
        String data = "yyyy" + mContext.getString(R.string.year) + "MM" + mContext.getString(R.string.month) + "dd" + mContext.getString(R.string.day);
        SimpleDateFormat format = new SimpleDateFormat(data);
        String onetime = format.format(new Date(startTimeL));
        return onetime;
    }
}
