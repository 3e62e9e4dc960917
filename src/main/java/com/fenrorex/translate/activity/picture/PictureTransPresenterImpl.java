/*
 * Drives the picture capture screen, holding the chosen source and destination languages and an
 * in-memory list of recent picture histories loaded from the model. createHistory saves a new
 * history row, puts it at the front of the list and asks the model to recognize the picture.
 * pictureCallback then either stores the texts and opens the preview screen, or deletes the row
 * and updates the view. Language changes go through the language chooser activity, whose result
 * arrives in onLanguageChosen under request code 1007 for source or 1008 for destination.
 * needsRefresh makes onResume reload the newest history entry after a capture.
 */
package com.fenrorex.translate.activity.picture;

import android.content.Intent;
import android.graphics.Rect;

import com.fenrorex.common.OcrConfigLoader;
import com.fenrorex.common.activity.LanguageChoiceActivty;
import com.fenrorex.translate.R;
import com.fenrorex.translate.activity.preview.PicturePreviewActivity;
import com.fenrorex.translate.entity.LangSelectHistory;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.translate.utils.AppPrefs;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.ocr.OCRConfig;
import com.fenrorex.universal.mvp.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PictureTransPresenterImpl extends BasePresenter<PictureTransModel, PictureCaptureView>
                                               implements PictureCaptureTag {

    private List<PictureTransHistory> historyList;
    private Language srcLang;
    private Language dstLang;
    private PictureTransHistory currentHistory;
    private boolean needsRefresh = false;

    /**
     * Both callbacks work on currentHistory, so they rely on createHistory having set it before
     * recognition started.
     */
    private IPictureTransCallback pictureCallback = new IPictureTransCallback() {
        @Override public void onResult(String sourceText, String resultText) {
            if (mView != null) {
                mView.hideLoading();
                // The texts are copied onto currentHistory before openPreview, which passes that
                // object in the intent and finishes this activity.
                currentHistory.setSrcTranText(sourceText);
                currentHistory.setDstTranText(resultText);
                openPreview(currentHistory);
                mModel.updateHistory(currentHistory);
            }
        }

        @Override public void onError(int errorCode) {
            try {
                // A failed capture is removed from storage and from the in-memory list before the
                // view is updated.
                mModel.deleteHistory(currentHistory);
                historyList.remove(currentHistory);
                if (mView != null) {
                    mView.hideLoading();
                    // Codes 59004 and 59005 switch the view to mode 0 or 1 without a message;
                    // every other code shows the failure message and restarts the preview.
                    if (errorCode == 59004) {
                        mView.setMode(0);
                    } else if (errorCode == 59005) {
                        mView.setMode(1);
                    } else {
                        mView.showMessage(mView.getActivity().getResources()
                                                        .getString(R.string.picture_trans_failure));
                        mView.restartPreview();
                    }
                }
            } catch (Exception e) {
                com.fenrorex.logger.Logger.error("=====onError throw Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the saved languages from the model, loads history and registers the callback; unlike
     * the other constructors, it does not push the languages to the view.
     */
    @Inject public PictureTransPresenterImpl(PictureTransModel model, PictureCaptureView view){
        super(model,view);
        srcLang = model.getSrcLanguage();
        dstLang = model.getDstLanguage();
        this.historyList = new ArrayList<>();
        loadHistory();
        mModel.setCallback(pictureCallback);
    }

    /**
     * Creates its own model from the view's activity and shows the saved languages in the view.
     */
    public PictureTransPresenterImpl(PictureCaptureView view) {
        super(view);
        this.mModel = new PictureTransModelImpl(view.getActivity());
        srcLang = mModel.getSrcLanguage();
        dstLang = mModel.getDstLanguage();
        mView.setRightLanguage(dstLang);
        mView.setLeftLanguage(srcLang);
        this.historyList = new ArrayList<>();
        loadHistory();
        mModel.setCallback(pictureCallback);
    }

    /**
     * Uses the given language ids instead of the saved ones; they are not written back to the
     * model's preferences.
     */
    public PictureTransPresenterImpl(PictureCaptureView view, int srcLangId, int dstLangId) {
        super(view);
        this.mModel = new PictureTransModelImpl(view.getActivity());
        srcLang = ConfigRepository.INSTANCE.getLanguageById(mView.getActivity(), srcLangId);
        dstLang = ConfigRepository.INSTANCE.getLanguageById(mView.getActivity(), dstLangId);
        mView.setRightLanguage(dstLang);
        mView.setLeftLanguage(srcLang);
        this.historyList = new ArrayList<>();
        loadHistory();
        mModel.setCallback(pictureCallback);
    }

    public String getSrcLangName() {
        return srcLang.getName();
    }

    public String getDstLangName() {
        return dstLang.getName();
    }

    public void chooseSrcLang() {
        launchLanguageChooser(2, srcLang.getId());
    }

    public void chooseDstLang() {
        launchLanguageChooser(3, dstLang.getId());
    }

    /**
     * Swapping saves both languages through the model, which also adds a history row for each.
     */
    public void swapLanguages() {
        Language tempLang = srcLang;
        srcLang = dstLang;
        dstLang = tempLang;

        mModel.saveSrcLanguage(srcLang);
        mModel.saveDstLanguage(dstLang);

        mView.setLeftLanguage(srcLang);
        mView.setRightLanguage(dstLang);
    }

    /**
     * After a capture, the newest list entry is reloaded from storage and copied into the existing
     * object. The flag is cleared even when the list is empty or the row is missing.
     */
    @Override public void onResume() {
        super.onResume();
        if (needsRefresh) {
            int historyCount = historyList == null ? 0 : historyList.size();
            if (historyCount > 0) {
                PictureTransHistory thumbHistory = historyList.get(0);
                if (thumbHistory != null) {
                    PictureTransHistory history = mModel.getPictureHistory(thumbHistory.getId());
                    if (history != null) {
                        thumbHistory.copy(history);
                        mView.refreshHistory();
                    }
                }
            }
            needsRefresh = false;
        }
    }

    @Override public void onStop() {
        super.onStop();
    }

    /**
     * The row is inserted first so its generated id is set before recognition starts. The list is
     * capped: when adding makes it 10 entries the last one is dropped, so it holds at most 9, and
     * the dropped row stays in storage.
     */
    public void createHistory(String photoPath, Rect position) {
        currentHistory = new PictureTransHistory();
        currentHistory.setSrcLangId(srcLang.getId());
        currentHistory.setDstLangId(dstLang.getId());
        currentHistory.setSrcImagePath(photoPath);
        currentHistory.setLeft(position.left);
        currentHistory.setRight(position.right);
        currentHistory.setTop(position.top);
        currentHistory.setBottom(position.bottom);
        long id = mModel.insertHistory(currentHistory);
        currentHistory.setId(id);
        needsRefresh = true;
        historyList.add(0, currentHistory);
        if (historyList.size() >= 10) historyList.remove(historyList.size() - 1);

        // Recognition result or failure arrives asynchronously in pictureCallback.
        mModel.recognizePicture(currentHistory);
    }

    /**
     * Passes the history as an intent extra and finishes this activity; nothing happens when there
     * is no view.
     */
    public void openPreview(PictureTransHistory history) {
        if (mView != null) {
            Intent intent = new Intent(mView.getActivity(), PicturePreviewActivity.class);
            intent.putExtra("PictureTransHistory", history);
            mView.getActivity().startActivity(intent);
            mView.getActivity().finish();
        }
    }

    public List<PictureTransHistory> getHistoryList() {
        return historyList;
    }

    /**
     * index must be valid for historyList; the row is deleted from storage and then removed from
     * the list.
     */
    public void removeHistoryAt(int index) {
        PictureTransHistory history = historyList.get(index);
        mModel.deleteHistory(history);
        historyList.remove(history);
    }

    /**
     * A missing extra gives language id 0; request codes other than 1007 and 1008 change nothing.
     */
    public void onLanguageChosen(int requestCode, Intent data) {
        int langId = data.getIntExtra("CheckedLangId", 0);
        Language checkedLang = mModel.getLanguage(langId);
        if (requestCode == 1008) {
            dstLang = checkedLang;
            mModel.saveDstLanguage(dstLang);
            mView.setRightLanguage(dstLang);
        } else if (requestCode == 1007) {
            srcLang = checkedLang;
            mModel.saveSrcLanguage(srcLang);
            mView.setLeftLanguage(srcLang);
        }
    }

    /**
     * Type 2 uses request code 1007 with the source history, and type 3 uses code 1008 with the
     * destination history. The chooser also receives every language id from the OCR configs of the
     * current engine; if that list is null the chooser is not launched.
     */
    private void launchLanguageChooser(int type, int checkLangId) {
        int launchReqCode = -1;
        Intent intent = new Intent(mView.getActivity(), LanguageChoiceActivty.class);
        intent.putExtra("CheckedLangId", checkLangId);
        ArrayList<Integer> languageIds = null;
        if (type == 2) {
            launchReqCode = 1007;
            List<LangSelectHistory> histories = mModel.getSrcLangHistory();
            languageIds = toLangIds(histories);
        } else if (type == 3){
            launchReqCode = 1008;
            List<LangSelectHistory> histories = mModel.getDstLangHistory();
            languageIds = toLangIds(histories);
        }
        if (languageIds != null) {
            intent.putIntegerArrayListExtra("HistoryLangId", languageIds);
        }
        List<OCRConfig> ocrConfigList;
        ArrayList<Integer> allLangIds = new ArrayList<>();
        if (AppPrefs.getTranslateEngine(mView.getActivity().getApplication()) == 0) {
            ocrConfigList = ConfigRepository.INSTANCE.getOcrConfigList(mView.getActivity());
        } else {
            ocrConfigList = OcrConfigLoader.getInstance(mView.getActivity()).getConfigs();
        }

        if (ocrConfigList == null) {
            com.fenrorex.logger.Logger.error("[Error] ocr config language instance is null");
            return;
        }
        for (OCRConfig config : ocrConfigList) {
            allLangIds.add(config.getLangId());
        }
        intent.putIntegerArrayListExtra("allLangId", allLangIds);

        mView.launchActivityForResult(intent, launchReqCode);
    }

    /**
     * Returns null for a null or empty history, so the caller leaves out the extra.
     */
    private ArrayList<Integer> toLangIds(List<LangSelectHistory> histories) {
        ArrayList<Integer> languageIds = null;
        int historySize = histories == null ? 0 : histories.size();
        if (historySize > 0) {
            languageIds = new ArrayList<>();
            for (int i = 0; i < historySize; i++) {
                LangSelectHistory history = histories.get(i);
                languageIds.add(history.getLangId());
            }
        }
        return languageIds;
    }

    /**
     * Keeps only entries whose image file still exists and deletes the others from storage.
     */
    private void loadHistory() {
        historyList.clear();
        List<PictureTransHistory> histories = mModel.getPictureHistories();
        int histSize = histories == null ? 0 : histories.size();
        if (histSize > 0) {
            for (PictureTransHistory history : histories) {
                String picPath = history.getSrcImagePath();
                File picFile = new File(picPath);
                if (picFile.exists()) {
                    historyList.add(history);
                } else {
                    mModel.deleteHistory(history);
                }
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

}
