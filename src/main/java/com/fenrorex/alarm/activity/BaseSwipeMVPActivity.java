/*
 * Base activity that adds swipe-to-go-back through SwipeBackActivityHelper and controls the font
 * scale of its resources. The helper is created in setupActivityComponent, and onPostCreate
 * forwards to it. That call order makes onPostCreate, getSwipeBackLayout and the swipe methods
 * depend on setupActivityComponent having run first. findViewById falls back to the helper's
 * views, and getResources rewrites fontScale on every call.
 */
package com.fenrorex.alarm.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.fenrorex.common.utils.FontSizeSettings;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.universal.mvp.IPresenter;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class BaseSwipeMVPActivity<P extends IPresenter> extends BaseActivity<P> implements SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // setupActivityComponent does not call super here; it only creates the helper and starts
        // it for this activity.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public Resources getResources() {
        // The stored setting maps 1 to a 1.28 font scale; 0 and any other value give 1.0.
        int fontsize = FontSizeSettings.getInstance(getApplicationContext()).getFontSize();


        Resources resource = super.getResources();
        Configuration configuration = resource.getConfiguration();
        // Since isSupportFontSize returns false here, the scale is 1.0 unless a subclass overrides
        // it to return true.
        if (isSupportFontSize()) {
            if (fontsize == 1) {
                configuration.fontScale = 1.28f;
            } else if (fontsize == 0) {
                configuration.fontScale = 1.0f;
            } else {
                configuration.fontScale = 1.0f;
            }
        } else {
            configuration.fontScale = 1.0f;
        }

        // Every resource lookup writes the chosen scale back into the shared configuration, so a
        // scale change takes effect on the next call.
        resource.updateConfiguration(configuration, resource.getDisplayMetrics());

        return resource;
    }

    /**
     * Subclasses override this to return true to turn on the larger font setting.
     */
    public boolean isSupportFontSize() {
        return false;
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        // Returns 0 as the layout here; subclasses such as the alarm list return their own layout.
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        // The helper is asked only when the normal lookup finds nothing; before
        // setupActivityComponent runs, mHelper is null and the null result is returned.
        return v == null && mHelper != null ? (T) mHelper.findViewById(id) : v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    public void scrollToFinishActivity() {
        // The window is made translucent first, so the activity underneath can be seen as this one
        // slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
