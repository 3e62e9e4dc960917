/*
 * Drives the preview screen from the history entry in the launching Intent. handleIntent keeps the
 * entry, registers a result callback on the model and shows the entry's current texts. On a
 * result, the callback updates the view and saves the new texts into the entry. On an error, it
 * reports failure and closes the screen, and onDestroy unregisters the callback.
 */
package com.fenrorex.translate.activity.preview;

import android.content.Intent;

import com.fenrorex.translate.R;
import com.fenrorex.translate.activity.picture.IPictureTransCallback;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.universal.mvp.BasePresenter;

import javax.inject.Inject;

public class PicturePreviewPresenter extends BasePresenter<PicturePreviewModel, PicturePreviewView> implements PicturePreviewPresenterMarker {
	private PictureTransHistory history;

	@Inject
	public PicturePreviewPresenter(PicturePreviewModel model, PicturePreviewView view) {
		super(model, view);
	}

	public void handleIntent(Intent intent) {
		// The PictureTransHistory extra must be present. Without it, history is null and the next
		// line throws a NullPointerException.
		history = intent.getParcelableExtra("PictureTransHistory");
		mModel.getLanguage(history.getSrcLangId());
		mModel.getLanguage(history.getDstLangId());
		mModel.setCallback(new IPictureTransCallback() {
			@Override
			public void onResult(String sourceText, String resutlText) {
				mView.showSrcText(sourceText);
				mView.showDstText(resutlText);

				history.setSrcTranText(sourceText);
				history.setDstTranText(resutlText);
				// The entry already holds both new texts when it is saved, and the loading dialog
				// is hidden only after the save.
				mModel.saveHistory(history);
				mView.hideLoading();
			}

			@Override
			public void onError(int errCode) {
				mView.hideLoading();
				mView.showMessage(mView.getActivity().getResources().getString(R.string.picture_trans_failure));
				mView.killMyself();
			}
		});

		mView.showSrcText(history.getSrcTranText());
		mView.showDstText(history.getDstTranText());
	}

	@Override
	public void onDestroy() {
		// Clearing the callback first keeps results from reaching a view that is being torn down.
		// The null check covers a missing model.
		if (null != mModel) {
			mModel.setCallback(null);
		}
		super.onDestroy();
	}
}
