/*
 * Adds swipe-back-to-finish behaviour to the shared base activity by delegating to a
 * SwipeBackActivityHelper. The helper is created and started in setupActivityComponent and
 * finished in onPostCreate. After that it serves view lookups and the SwipeBackLayout used by the
 * gesture methods. The base hooks for content view, data and loading are left as no-ops, so
 * subclasses supply them.
 */
package com.fenrorex.intercom.activity;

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

public class IntercomBaseSwipeActivity<P extends IPresenter> extends BaseActivity<P> implements SwipeBackActivityBase {
	private SwipeBackActivityHelper mHelper;

	@Override
	public void setupActivityComponent(AppComponent appComponent) {
		// This must run before onPostCreate and before any gesture method, since those dereference
		// mHelper without a null check.
		mHelper=new SwipeBackActivityHelper(this);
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
		FontSizeSettings.getInstance(getApplicationContext()).getFontSize();

		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		// Re-applies the current configuration and display metrics to the resources before handing
		// them back.
		res.updateConfiguration(config,res.getDisplayMetrics());

		return res;
	}

	public boolean isSupportFontSize() {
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
		T v = super.findViewById(id);
		// Ids missing from the activity's own hierarchy are looked up through the helper; the null
		// check covers lookups made before setupActivityComponent has created it.
		if (v == null && mHelper != null)
			return (T) mHelper.findViewById(id);
		return v;
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mHelper.getSwipeBackLayout();
	}
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}
	public void scrollToFinishActivity() {
		// The window is made translucent first, then the swipe layout scrolls itself away to close
		// the activity.
		Utils.convertActivityToTranslucent(this);
		getSwipeBackLayout().scrollToFinishActivity();
	}
}
