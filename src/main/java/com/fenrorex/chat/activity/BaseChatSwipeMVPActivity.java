/*
 * Base activity for chat screens that adds swipe-to-go-back through SwipeBackActivityHelper and
 * can scale fonts from a stored setting. The helper is built in setupActivityComponent and
 * finished in onPostCreate. findViewById, getSwipeBackLayout and scrollToFinishActivity all go
 * through the helper, so setupActivityComponent must run before onPostCreate. The MVP hooks are
 * left empty for subclasses to fill.
 */
package com.fenrorex.chat.activity;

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

public class BaseChatSwipeMVPActivity<P extends IPresenter> extends BaseActivity<P> implements SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // mHelper is assigned only here, and onPostCreate and getSwipeBackLayout use it without a
        // null check.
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
        // The setting is read on every getResources call, so a change takes effect the next time
        // resources are fetched.
        int fontsize = FontSizeSettings.getInstance(getApplicationContext()).getFontSize();
        Resources resource = super.getResources();
        Configuration configuration = resource.getConfiguration();
        if (isSupportFontSize()) {
            // Only the value 1 enlarges text: with support on it sets fontScale to 1.28, so 14sp
            // text draws at about 17.9sp. A value of 0, or any other value, gives 1.0.
            if (fontsize == 1) {
                configuration.fontScale = 1.28F;
            } else if (fontsize == 0) {
                configuration.fontScale = 1.0F;
            } else {
                configuration.fontScale = 1.0F;
            }
        } else {
            configuration.fontScale = 1.0F;
        }
        resource.updateConfiguration(configuration, resource.getDisplayMetrics());
        return resource;
    }

    public boolean isSupportFontSize() {
        // Returning false keeps fontScale at 1.0 here; a subclass overrides this method to follow
        // the setting.
        return false;
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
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
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        if (view == null) {
            // Views not found in the activity's own content are looked up through the helper.
            // Before the helper exists, the plain null result is returned.
            if (mHelper != null) {
                return (T) mHelper.findViewById(id);
            }
        }
        return view;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    public void scrollToFinishActivity() {
        // The activity is made translucent first so that whatever lies beneath can show through as
        // the layout slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
