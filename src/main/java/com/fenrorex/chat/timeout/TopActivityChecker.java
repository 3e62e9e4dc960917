package com.fenrorex.chat.timeout;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Tells whether the top activity of the most recent running task has the given class name, using
 * ActivityManager.getRunningTasks.
 */
public class TopActivityChecker {

    public static boolean isTopActivity(Context context, String topClassName) {
        context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 10 tasks are requested, but only the first one is examined.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
        if (tasks != null && tasks.size() != 0) {
            ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
            ComponentName componentInfo = taskInfo.topActivity;
            // Requires an exact match with the fully qualified class name; a null name gives
            // false.
            return (topClassName != null && topClassName.equals(componentInfo.getClassName()));
        }
        return false;
    }

}
