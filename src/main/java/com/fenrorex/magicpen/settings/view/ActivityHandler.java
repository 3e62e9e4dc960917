/*
 * Handler that holds its Activity only weakly, so queued messages do not keep that Activity alive.
 */
package com.fenrorex.magicpen.settings.view;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class ActivityHandler extends Handler {
    WeakReference<Activity> mActivity;

    public ActivityHandler(Activity mActivity) {
        this.mActivity = new WeakReference<>(mActivity);
    }


}
