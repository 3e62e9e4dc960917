/*
 * Runs the photo-translation screen: a live camera preview with a capture button, two language
 * selectors with a swap control, and a horizontal strip of past picture translations. Taps in
 * onClick go to the injected presenter, which setupActivityComponent supplies. The presenter
 * answers through the PictureCaptureView methods to update language labels, show loading or
 * messages, and refresh the history strip. Each capture writes a timestamped JPEG under PHOTO_DIR,
 * and the camera callback passes the reported path to the presenter's createHistory. The camera
 * follows the activity lifecycle, and the history strip and edit button are re-synced on every
 * resume.
 */
package com.fenrorex.translate.activity.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrorex.common.view.ProgressDialogHelper;
import com.fenrorex.logger.Logger;
import com.fenrorex.translate.R;
import com.fenrorex.translate.activity.PhotoTitleActivity;
import com.fenrorex.translate.camera.IMyCameraViewCallback;
import com.fenrorex.translate.camera.MyCameraView;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.translate.view.PictureCaptureHistoryAdapter;
import com.fenrorex.translate.view.RecyclerViewAdapter;
import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.universal.config.StoragePaths;
import com.fenrorex.universal.entity.language.Language;

import java.util.List;

/**
 * Registered with ARouter under this path, so other modules can open the screen by route instead
 * of by class.
 */
@Route(path = "/phototranslate/main")
public class PictureCaptureActivityPhoto extends PhotoTitleActivity<PictureTransPresenterImpl>
	implements PictureCaptureView, View.OnClickListener {

	/**
	 * Folder for captured photos; onClick names each file from the current millisecond time, as
	 * PHOTO_DIR + "/<millis>.jpeg".
	 */
	private static final String PHOTO_DIR = StoragePaths.externalRoot + "/PhotoTranslate";
	/**
	 * 相机预览
	 */
	private MyCameraView             cameraView;
	/**
	 * 拍照按钮
	 */
	private ImageView                pictureView;
	/**
	 * 加载对话框
	 */
	private ProgressDialogHelper     loadingDialog;
	/**
	 * 左语言选择按钮
	 */
	private LinearLayout             leftLangLayout;
	/**
	 * 右语言选择按钮
	 */
	private LinearLayout             rightLangLayout;
	/**
	 * 左语言名称文本
	 */
	private TextView                 leftLangText;
	/**
	 * 右语言名称文本
	 */
	private TextView                 rightLangText;
	/**
	 * 翻译历史列表
	 */
	private RecyclerView             historyRecycler;
	/**
	 * 翻译历史列表适配器
	 */
	private PictureCaptureHistoryAdapter historyAdapter;
	/**
	 * 编辑/取消按钮
	 */
	private TextView                 editButton;
	/**
	 * 上次拍照的时间
	 */
	private long                     lastCaptureTime;

	/**
	 * 历史列表的编辑状态：编辑 / 取消
	 */
	private EditState editState = EditState.EDIT;
	/**
	 * Returns this activity, so callers that hold only the PictureCaptureView interface can use it
	 * as an Activity.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void setupActivityComponent(AppComponent appComponent) {
		super.setupActivityComponent(appComponent);
		// Builds the per-screen component from the app component and a module that wraps this
		// view, then injects mPresenter, which initData and onClick use without null checks.
		PictureCaptureComponentImpl.builder()
				.setAppComponent(appComponent)
				.setModule(new PictureTransModule(this))
				.build()
				.injectMembers(this);
	}

	@Override
	public int initContextView(Bundle savedInstanceState) {
		setStatusbarColor(R.color.picture_trans_title_bg_color);
		return R.layout.picture_capture_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the camera and restarts its preview; this pairs with cameraView.onPause in
		// onPause.
		cameraView.onResume();
		cameraView.rePreview();
		// Shows the focus hint for 3000 ms. Removing any pending hide task first stops repeated
		// resumes from stacking tasks and hiding the hint early.
		focusPrompt.setVisibility(View.VISIBLE);
		focusPrompt.removeCallbacks(hidePromptTask);
		focusPrompt.postDelayed(hidePromptTask, 3000);
		// Syncs the strip and the edit button's visibility with the presenter's current list each
		// time the screen comes back.
		refreshHistory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		cameraView.onPause();
	}

	/**
	 * Hint shown over the preview on each resume and hidden again by hidePromptTask.
	 */
	private TextView focusPrompt;
	@Override
	public void initData(Bundle savedInstanceState) {
		// Wires every view and listener; cameraView is assigned only near the end and is used
		// unguarded in onResume and onPause.
		setTitleText(getString(R.string.title_trans_picture));
		setBackIcon(R.drawable.activity_title_back_icon);
		leftTextVisiable(false);
		rightImageVisiable(false);
		rightTextVisiable(false);
		leftLangText = (TextView) findViewById(R.id.trans_lang_left);
		rightLangText = (TextView) findViewById(R.id.trans_lang_right);
		leftLangLayout = (LinearLayout) findViewById(R.id.ll_trans_lang_left_view);
		rightLangLayout = (LinearLayout)findViewById(R.id.ll_trans_lang_right_view);
		pictureView = (ImageView) findViewById(R.id.picture_trans_picture);
		editButton = (TextView) findViewById(R.id.tv_pic_tran_edit);
		findViewById(R.id.viewfinder_view);
		focusPrompt = (TextView) findViewById(R.id.focus_prompt);

		findViewById(R.id.iv_pic_capture_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pictureView.setOnClickListener(this);

		leftLangText.setTextColor(getResources().getColor(R.color.trans_header_text_color_white));
		rightLangText.setTextColor(getResources().getColor(R.color.trans_header_text_color_white));
		// Labels start from the presenter's current language names; later changes arrive through
		// setLeftLanguage and setRightLanguage.
		leftLangText.setText(mPresenter.getSrcLangName());
		rightLangText.setText(mPresenter.getDstLangName());

		leftLangLayout.setOnClickListener(this);
		rightLangLayout.setOnClickListener(this);
		editButton.setOnClickListener(this);

		View turnButton = findViewById(R.id.trans_lang_turn);
		turnButton.setOnClickListener(this);

		// An empty history hides the edit button from the start; later changes to the list are
		// shown through notifyDataSetChanged in refreshHistory.
		List<PictureTransHistory> histories = mPresenter.getHistoryList();
		if (histories.size() == 0)
			hideEditButton();
		historyAdapter = new PictureCaptureHistoryAdapter(this, histories);
		historyAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Position indexes the adapter's items, and the entry at that position is handed
				// to the presenter to open.
				mPresenter.openPreview((PictureTransHistory) historyAdapter.getItem(position));
			}
		});
		historyAdapter.setOnItemDeleteListener(new PictureCaptureHistoryAdapter.OnItemDeleteListener() {
			@Override
			public void onItemDelete(int postion) {
				// Deletes through the presenter first, then refreshes so the strip redraws and the
				// edit button hides once the last entry is gone.
				mPresenter.removeHistoryAt(postion);
				refreshHistory();
			}
		});
		historyRecycler = (RecyclerView) findViewById(R.id.picture_trans_history_recycle);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Horizontal strip with a drawable divider between items, so both the layout manager and
		// the decoration use HORIZONTAL.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		historyRecycler.setLayoutManager(layoutManager);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,LinearLayoutManager.HORIZONTAL);
		dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.h_divider_line_gallery));
		historyRecycler.addItemDecoration(dividerItemDecoration);
		historyRecycler.setAdapter(historyAdapter);
		cameraView = (MyCameraView)findViewById(R.id.camera_view);
		cameraView.setCallback(new IMyCameraViewCallback() {
			@Override
			public void onTakePictureResult(byte[] data) {

			}

			@Override
			public void onTakePictureResult(String picPath) {
				Logger.log("onTakePictureResult:   picPath: " + picPath);
				Rect rect = new Rect(0, 0,0,0);
				if(mPresenter != null) {
					PictureTransPresenterImpl presenter = (PictureTransPresenterImpl) mPresenter;
					presenter.createHistory(picPath,rect);
				}
			}

			@Override
			public void onTakePictureError(int error) {
				// On capture failure, the loading dialog shown by onClick is dismissed and an
				// error toast is shown.
				hideLoading();
				showMessage(getString(R.string.picture_trans_failure));
			}
		});
	}

	@Override
	public void setMode(int mode) {

	}

	@Override
	public void setLeftLanguage(Language language) {
		leftLangText.setText(language.getName());

	}

	@Override
	public void setRightLanguage(Language language) {
		rightLangText.setText(language.getName());
	}
	/**
	 * 显示对话框
	 */
	@Override
	public void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds a dialog only when none is showing, so repeated calls don't stack
				// dialogs; runOnUiThread lets any thread call this.
				if (loadingDialog == null || !loadingDialog.isShowing()) {
					loadingDialog = new ProgressDialogHelper(PictureCaptureActivityPhoto.this);
					loadingDialog.setMessageColor(getResources().getColor(R.color.trans_loading_text_color))
							.setCancelable(true).show();
				}
			}
		});
	}
	/**
	 * 关闭对话框
	 */
	@Override
	public void hideLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clears the reference after dismissing so the next showLoading builds a fresh
				// dialog; does nothing when no dialog exists.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		});
	}

	@Override
	public void showMessage(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PictureCaptureActivityPhoto.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void launchActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void killMyself() {
		finish();
	}

	/**
	 * Two-state toggle behind the edit button: EDIT is the normal state, and CANCEL is the state
	 * while every history entry is flagged for editing.
	 */
	private enum EditState {
		EDIT,CANCEL
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Dispatches by view id: the language selectors and the swap control go to the presenter,
		// and the capture and edit buttons are handled here.
		if (id == R.id.ll_trans_lang_left_view) {
			mPresenter.chooseSrcLang();
		} else if (id == R.id.ll_trans_lang_right_view) {
			mPresenter.chooseDstLang();
		} else if (id == R.id.trans_lang_turn) {
			mPresenter.swapLanguages();
		} else if (id == R.id.picture_trans_picture) {
			Logger.log("***** capture photo ******");
			// Debounce: a tap counts only if more than 3000 ms have passed since the last accepted
			// one. With a last capture at 10000 and a tap at 12500, the gap is 2500 and the tap is
			// dropped. lastCaptureTime starts at 0, so the first tap passes.
			long curtime = System.currentTimeMillis();
			// 3 秒内不重复拍照
			if (curtime - lastCaptureTime > 3000) {
				lastCaptureTime = System.currentTimeMillis();
				// Loading is shown before the capture starts; onTakePictureError dismisses it on
				// failure.
				showLoading();
				String path = PHOTO_DIR + "/" + System.currentTimeMillis() + ".jpeg";
				cameraView.takePicture(path);
			}
		} else if (id == R.id.tv_pic_tran_edit) {
			// Sets or clears every entry's edit flag, flips the button label between edit and
			// cancel, and redraws the strip with refreshHistory.
			if(editState == EditState.EDIT) {
				editButton.setText(getString(R.string.picture_trans_cancel));
				editState = EditState.CANCEL;
				List<PictureTransHistory> list = mPresenter.getHistoryList();
				for (PictureTransHistory history : list) {
					history.setEditeState(true);
				}
				refreshHistory();
			} else if(editState == EditState.CANCEL) {
				editButton.setText(getString(R.string.picture_trans_edit));
				editState = EditState.EDIT;
				List<PictureTransHistory> list = mPresenter.getHistoryList();
				for (PictureTransHistory history : list) {
					history.setEditeState(false);
				}
				refreshHistory();
			}
		}
	}

	@Override
	public void launchActivityForResult(Intent intent, int requestCode) {
			startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded, with requestCode and data passed unchanged for the
		// presenter to interpret.
		if (resultCode == RESULT_OK)
			mPresenter.onLanguageChosen(requestCode, data);
	}

	@Override
	public void refreshHistory() {
		// Notifies the adapter, then shows the edit button if the presenter's list has entries and
		// otherwise hides it, which also resets it to EDIT.
		historyAdapter.notifyDataSetChanged();
		List<PictureTransHistory> list = mPresenter.getHistoryList();
		if(list.size() > 0) {
			showEditButton();
		} else {
			hideEditButton();
		}
	}

	/**
	 * Posted 3000 ms after each resume to hide the focus hint.
	 */
	private Runnable hidePromptTask = new Runnable() {
		@Override
		public void run() {
			focusPrompt.setVisibility(View.GONE);
		}
	};
	@Override
	public void restartPreview() {
		// Posted to the UI thread so the presenter can restart the preview from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cameraView.rePreview();
			}
		});
	}

	public void showEditButton() {
		editButton.setVisibility(View.VISIBLE);
	}
	public void hideEditButton() {
		// Hiding also resets the toggle to EDIT and its label, so the button reads edit again when
		// entries reappear.
		editButton.setVisibility(View.GONE);
		editState = EditState.EDIT;
		editButton.setText(getString(R.string.picture_trans_edit));
	}


}
