package com.fenrorex.magicpen.activation.devicehelper;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenrorex.magicpen.R;

/**
 * description: Static utility methods pertaining to filter fast click.
 */
public class ClickFilter {

    /**
     * filter fast click using touch timestamp, the limited internal time is 1 second
     *
     * @param target which you want to filter fast click
     * @return if target is valid click, return false, if target is invalid click, return true
     */
    public static boolean isFastClick(@NonNull View target) {
        return isFastClickWithin(target, 1000L);
    }

    /**
     * filter fast click using touch timestamp
     *
     * @param target   which you want to filter fast click
     * @param internal limited internal time
     * @return if target is valid click, return false, if target is invalid click, return true
     */
    public static boolean isFastClickWithin(@NonNull View target, @IntRange(from = 0) long internal) {
        final long curTimeStamp = System.currentTimeMillis();
        // The last accepted click time is stored on the view itself as a tag, so each view has its
        // own window.
        Object time = target.getTag(R.id.click_timestamp);
        if (null == time) {
            // The first click on a view is always accepted.
            target.setTag(R.id.click_timestamp, curTimeStamp);
            return false;
        }
        final long lastClickTimeStamp = (long) time;
        boolean isInvalid = (curTimeStamp - lastClickTimeStamp) < internal;
        // Only accepted clicks move the timestamp, so fast repeated taps cannot stretch the
        // window. With 1000 ms and the last accepted click at t=0, a tap at 600 is rejected and
        // one at 1000 is accepted.
        if (!isInvalid)
            target.setTag(R.id.click_timestamp, curTimeStamp);
        return isInvalid;
    }
}
