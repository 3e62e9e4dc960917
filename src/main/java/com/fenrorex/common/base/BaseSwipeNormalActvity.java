/*
 * Plain swipe-back activity with the same font-scale override as the MVP base class, but without
 * presenter support.
 */
package com.fenrorex.common.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.fenrorex.common.utils.FontSizeSettings;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseSwipeNormalActvity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Resources getResources() {
        int fontsize = FontSizeSettings.getInstance(getApplicationContext()).getFontSize();

        Resources resource= super.getResources();
        Configuration configuration = resource.getConfiguration();

        // False by default, so fontScale stays 1.0. A subclass returning true gets 1.28 when the
        // stored size is 1, and 1.0 for any other value.
        if (isSupportFontSize()){
            if (fontsize == 1) {
                configuration.fontScale = 1.28f;
            } else if (fontsize == 0) {
                configuration.fontScale = 1f;
            } else {
                configuration.fontScale = 1f;
            }
        }else {
            configuration.fontScale = 1f;
        }
        // Applied on every call, into the Resources object that super returns.
        resource.updateConfiguration(configuration, resource.getDisplayMetrics());
        return resource;
    }
    public boolean isSupportFontSize(){return false;}

}
