/*
 * View contract the capture presenter calls to set language labels, restart the camera preview,
 * refresh the history strip and launch pickers for a result.
 */
package com.fenrorex.translate.activity.picture;

import android.app.Activity;
import android.content.Intent;

import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.IView;

/**
 * 拍照主界面接口
 */
public interface PictureCaptureView extends IView {

	void setMode(int mode);

	void setRightLanguage(Language language);

	void setLeftLanguage(Language language);

	void restartPreview();

	Activity getActivity();

	@Override
	void launchActivityForResult(Intent intent, int requestCode);

	void refreshHistory();


}
