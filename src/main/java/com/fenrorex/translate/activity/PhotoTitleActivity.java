/*
 * Abstract base for the photo-translation screens, adding title-bar helpers, a status bar color, a
 * cancelable loading dialog and routing of some hardware keys. setupActivityComponent extends the
 * parent's setup by creating a JumpConvDialogHelper key handler. onCreate stores the activity as
 * context and colors the status bar. The title helpers look views up by id and do nothing when the
 * layout lacks them, setHeaderTitle excepted. dispatchKeyEvent sends the device's intercom, A and
 * B keys to the key handler instead of normal dispatch.
 */
package com.fenrorex.translate.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.common.Device;
import com.fenrorex.common.R;
import com.fenrorex.common.utils.JumpConvDialogHelper;
import com.fenrorex.common.utils.KeyEventHandler;
import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.common.view.ProgressDialogHelper;
import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.universal.mvp.IPresenter;

public abstract class PhotoTitleActivity<P extends IPresenter> extends BaseSwipeMVPActivity<P> {
	/**
	 * Set to this activity in onCreate; subclasses use it for toasts and intents.
	 */
	protected Context context;

	private KeyEventHandler keyHandler;
	private ProgressDialogHelper loadingDialog;

	@Override
	public void setupActivityComponent(AppComponent appComponent) {
		super.setupActivityComponent(appComponent);
		// Created after super, so the swipe helper exists as well; it must be in place before any
		// key event, because dispatchKeyEvent uses it without a null check.
		keyHandler = new JumpConvDialogHelper(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setStatusbarColor(R.color.activity_title_bg_color);
	}

	public void setStatusbarColor(int colorId) {
		StatusBarUtils.setColor(this, getResources().getColor(colorId));
	}

	public void rightImageVisiable(boolean v) {
		setViewVisiable(R.id.title_right_image, v);
	}

	public void leftTextVisiable(boolean v) {
		setViewVisiable(R.id.title_left_text, v);
	}

	public void rightTextVisiable(boolean v) {
		setViewVisiable(R.id.title_right_text, v);
	}

	/**
	 * Hides with GONE, so a hidden view also gives up its layout space; an id missing from the
	 * layout is ignored.
	 */
	public void setViewVisiable(int id, boolean v) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(v ? View.VISIBLE : View.GONE);
		}
	}

	private void setImageView(int id, int resId, View.OnClickListener l) {
		ImageView imageView = (ImageView) findViewById(id);
		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(l);
			imageView.setImageResource(resId);
		}
	}

	public void setLeftImage(int resId, View.OnClickListener l) {
		setImageView(R.id.title_left_image, resId, l);
	}

	public void setBackIcon(int resId) {
		setLeftImage(resId, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setDefaultBackIcon () {
		setBackIcon(R.drawable.activity_title_back_icon);
	}

	public void setViewText(int id, String txt) {
		TextView textView = (TextView) findViewById(id);
		if (textView != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(txt);
		}
	}

	@Override
	public void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog == null || !loadingDialog.isShowing()) {
					loadingDialog = new ProgressDialogHelper(PhotoTitleActivity.this);
					// The color is taken from the translate module's R by its full name, because
					// the imported R is the common module's; the dialog stays cancelable.
					loadingDialog.setMessageColor(getResources().getColor(com.fenrorex.translate.R.color.trans_loading_text_color)).setCancelable(true).show();
				}
			}
		});
	}

	@Override
	public void hideLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(loadingDialog != null){
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		});		
	}

	public void setTitleText(String titleText) {
		setViewText(R.id.title_text, titleText);
	}

	/**
	 * Needs the layout to contain picture_tans_header_title and picture_tans_header_back, since
	 * both lookups are used without a null check.
	 */
	public void setHeaderTitle(String headerTitle) {
		TextView titleView = (TextView) findViewById(com.fenrorex.translate.R.id.picture_tans_header_title);
		titleView.setText(headerTitle);
		findViewById(com.fenrorex.translate.R.id.picture_tans_header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Device.build() supplies the device-specific key codes; on a match the handler's result
		// is returned and normal dispatch is skipped.
		if (event.getKeyCode() == Device.build().getKEY_INTERCOM()
				|| event.getKeyCode() == Device.build().getKEY_A_CODE()
				|| event.getKeyCode() == Device.build().getKEY_B_CODE()) {
			return keyHandler.onKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
}
