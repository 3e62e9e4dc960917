/*
 * Base MVP activity that adds swipe-back-to-close through SwipeBackActivityHelper and can rescale
 * fonts from a stored setting. The helper is created and started in setupActivityComponent.
 * onPostCreate, getSwipeBackLayout and the methods built on it use the helper, so they rely on
 * that method having run first. getResources rewrites the font scale on every call from the size
 * stored in FontSizeSettings.
 */
package com.fenrorex.common.base;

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

public class BaseSwipeMVPActivity<P extends IPresenter> extends BaseActivity<P> implements SwipeBackActivityBase
{
    private SwipeBackActivityHelper mHelper;

    @Override
    public void setupActivityComponent(AppComponent appComponent)
    {
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public Resources getResources() {
        int fontsize = FontSizeSettings.getInstance(getApplicationContext()).getFontSize();

        Resources resource= super.getResources();
        Configuration configuration = resource.getConfiguration();

        // isSupportFontSize returns false here, so the scale is forced to 1.0 unless a subclass
        // returns true. In that case a stored size of 1 gives 1.28, and any other value, including
        // the default 0, gives 1.0.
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
        // The change is written into the Resources object that super returns, so it stays in
        // effect for everything that later reads that object.
        resource.updateConfiguration(configuration, resource.getDisplayMetrics());
        return resource;
    }

    public boolean isSupportFontSize(){return false;}

    @Override
    public int initContextView(Bundle savedInstanceState)
    {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {

    }

    @Override
    public void showLoading()
    {

    }

    @Override
    public void hideLoading()
    {

    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id)
    {
        T v = super.findViewById(id);
        // When the normal lookup finds nothing, the id is looked up through the helper. The
        // mHelper check covers lookups made before setupActivityComponent has created it.
        if (v == null && mHelper != null)
            return (T)mHelper.findViewById(id);
        return v;
    }

    public SwipeBackLayout getSwipeBackLayout()
    {
        return mHelper.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable)
    {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    public void scrollToFinishActivity()
    {
        // The window is made translucent before the slide-out starts, as the swipe-back library
        // needs for finishing by scrolling.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
