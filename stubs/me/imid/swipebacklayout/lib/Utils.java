// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib.Utils), which no registry serves:
// makes an activity's window translucent (so the one below shows while it slides away) and back.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class Utils {
    private Utils() {
    }

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(false);
        }
    }
}
