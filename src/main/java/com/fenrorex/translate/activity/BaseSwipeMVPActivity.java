/*
 * Adds swipe-to-close on top of the project's MVP BaseActivity by delegating to a
 * SwipeBackActivityHelper, and can scale fonts from a stored setting. The helper is built and
 * started with onActivityCreate in setupActivityComponent, then finished in onPostCreate, so that
 * hook must have run before onPostCreate and the swipe methods. getResources rewrites the font
 * scale of the activity's Resources on every call. findViewById falls back to the helper's views
 * when the activity's own lookup finds nothing.
 */
package com.fenrorex.translate.activity;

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
    /**
     * Null until setupActivityComponent runs; onPostCreate, getSwipeBackLayout and the two swipe
     * methods use it without a null check.
     */
    private SwipeBackActivityHelper mHelper;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        // A layout id of 0 here; the subclasses shown return their own layout ids.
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

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    /**
     * Checks if is support font size.
     *
     * @return true, if is support font size
     */
    public boolean isSupportFontSize() {
        // A subclass that returns true lets the stored font size change the scale; with false,
        // every getResources call forces a scale of 1.
        return false;
    }

    @Override
    public Resources getResources() {
        int fontsize = FontSizeSettings.getInstance(getApplicationContext()).getFontSize();
        Resources resource = super.getResources();
        Configuration configuration = resource.getConfiguration();
        // Only setting 1 enlarges text: with support and fontsize 1 the scale is 1.28, so 14sp
        // text renders at about 17.9sp; fontsize 0, any other value, or no support gives 1.
        if (isSupportFontSize()) {
            if (fontsize == 1) {
                configuration.fontScale = 1.28f;
            } else if (fontsize == 0) {
                configuration.fontScale = 1f;
            } else {
                configuration.fontScale = 1f;
            }
        } else {
            configuration.fontScale = 1f;
        }
        // Writes the scale back on each lookup, so a changed setting is applied the next time
        // resources are read.
        resource.updateConfiguration(configuration, resource.getDisplayMetrics());
        return resource;

    }

    /**
     * @param id a resource id
     * @return the view, looked up through the swipe-back helper when it is not found here
     */
    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        if (v == null && mHelper != null) {
            return (T) mHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
