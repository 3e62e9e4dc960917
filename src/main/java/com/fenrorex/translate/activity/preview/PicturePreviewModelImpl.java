/*
 * Backs the preview model with a history store built from the given Context. Language lookups go
 * through the shared config repository.
 */
package com.fenrorex.translate.activity.preview;

import android.content.Context;

import com.fenrorex.translate.activity.picture.IPictureTransCallback;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.translate.history.PictureTransHistoryStore;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.language.Language;

public class PicturePreviewModelImpl implements PicturePreviewModel {
	private Context                    context;
	private PictureTransHistoryStore repository;

	public PicturePreviewModelImpl(Context context) {
		this.context = context;
		repository = new PictureTransHistoryStore(context);
	}

	@Override
	public void onDestroy() {
		// Releases the store, so saveHistory must not be called after this.
		repository = null;
	}

	@Override
	public Language getLanguage(int languageId) {
		// The ConfigRepository singleton needs the Context held here to resolve the id.
		return ConfigRepository.INSTANCE.getLanguageById(context, languageId);
	}

	@Override
	public void setCallback(IPictureTransCallback callback) {
	}

	@Override
	public void saveHistory(PictureTransHistory history) {
		// Stores the given entry through the store's update call rather than an insert.
		repository.update(history);
	}
}
