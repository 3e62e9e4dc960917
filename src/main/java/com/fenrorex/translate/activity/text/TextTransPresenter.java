/*
 * Presenter that keeps the current source and target languages and the history list the activity
 * shows, turning user actions into model calls and model callbacks into view updates. The history
 * list is created once and then changed only in place (cleared and refilled, added to at the
 * front, or items removed), and each change ends with notifyView. Language picks go through a
 * chooser activity started for a result, whose request codes 1009 and 1010 tell source from target
 * when the result returns. Playback state is kept as flags on the history items themselves.
 */
package com.fenrorex.translate.activity.text;

import android.content.Intent;
import android.text.TextUtils;

import com.fenrorex.common.activity.LanguageChoiceActivty;
import com.fenrorex.translate.entity.LangSelectHistory;
import com.fenrorex.translate.entity.TextTransHistory;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TextTransPresenter extends BasePresenter<TextTransModel, TextTransView>
        implements TextTransMarker {
    private Language srcLang;

    private Language dstLang;

    private List<TextTransHistory> historyList;

    @Inject
    public TextTransPresenter(TextTransModel model, TextTransView view) {
        super(model, view);
        // Registered in the constructor, so the model's events reach this presenter from creation
        // on; the model keeps a single callback.
        mModel.setCallback(modelCallback);

        srcLang = model.getSrcLanguage();
        dstLang = model.getDstLanguage();

        // Created once and never reassigned; replaceHistory refills it, so the reference given out
        // by getHistoryList stays current.
        historyList = new ArrayList<>();
        replaceHistory(model.getHistory());
    }

    public String getSrcName() {
        return srcLang.getName();
    }

    public String getDstName() {
        return dstLang.getName();
    }

    public List<TextTransHistory> getHistoryList() {
        return historyList;
    }

    public void selectSrcLang() {
        launchLanguageChoice(0, srcLang.getId());
    }

    public void selectDstLang() {
        launchLanguageChoice(1, dstLang.getId());
    }

    /**
     * Example: a source of A and a target of B become source B and target A; storing both also
     * adds one pick record to each direction's history.
     */
    public void swapLanguages() {
        Language temp = srcLang;
        srcLang = dstLang;
        dstLang = temp;

        mModel.setSrcLanguage(srcLang);
        mModel.setDstLanguage(dstLang);

        mView.setRightLanguage(dstLang.getName());
        mView.setLeftLanguage(srcLang.getName());
    }

    public void clearInput() {
        mView.clearInput();
    }

    /**
     * Empty or null input is ignored, so nothing reaches the model.
     */
    public void submit() {
        String text = mView.getInputText();
        if (!TextUtils.isEmpty(text)) {
            mModel.translate(text, srcLang, dstLang);
        }
    }

    public void deleteHistory(TextTransHistory history) {
        // Removed from the shown list and from storage, then the view is redrawn.
        historyList.remove(history);
        mModel.deleteHistory(history);
        notifyView();
    }

    public void playSrc(TextTransHistory history) {
        mModel.playSynthesis(true, history);
    }

    public void playDst(TextTransHistory history) {
        mModel.playSynthesis(false, history);
    }

    public void onLanguageResult(int requestCode, Intent data) {
        // The chooser returns the picked id under the key used to send the current one; a missing
        // extra gives id 0.
        int langId = data.getIntExtra("CheckedLangId", 0);
        Language language = mModel.getLanguageById(langId);

        // 1010 comes from selectDstLang and 1009 from selectSrcLang; any other request code is
        // ignored.
        if (requestCode == 1010) {
            dstLang = language;
            mModel.setDstLanguage(language);
            mView.setRightLanguage(language.getName());
        } else if (requestCode == 1009) {
            srcLang = language;
            mModel.setSrcLanguage(language);
            mView.setLeftLanguage(language.getName());
        }
    }

    private void launchLanguageChoice(int type, int langId) {
        // Stays -1 only for a type other than 0 or 1, which the two callers never pass.
        int reqCode = -1;

        Intent intent = new Intent(mView.getActivity(), LanguageChoiceActivty.class);

        intent.putExtra("CheckedLangId", langId);

        ArrayList<Integer> list = null;
        if (type == 0) {
            reqCode = 1009;
            List<LangSelectHistory> srcList = mModel.getSrcLangHistory();
            list = collectLangIds(srcList);
        } else if (type == 1) {
            reqCode = 1010;
            List<LangSelectHistory> dstList = mModel.getDstLangHistory();
            list = collectLangIds(dstList);
        }

        // When a direction has no saved picks, collectLangIds returns null and the history extra
        // is left out.
        if (list != null)
            intent.putIntegerArrayListExtra("HistoryLangId", list);
        mView.launchActivityForResult(intent, reqCode);
    }

    private ArrayList<Integer> collectLangIds(List<LangSelectHistory> list) {
        // Null and empty input both give null rather than an empty list. Example: picks with ids 5
        // and 2 give [5, 2], in the store's order.
        int len = list == null ? 0 : list.size();

        ArrayList<Integer> langIds = null;

        if (len > 0) {
            langIds = new ArrayList<>();

            for (int i = 0; i < len; i++) {
                langIds.add(list.get(i).getLangId());
            }
        }

        return langIds;
    }

    private ITextTransCallback modelCallback = new ITextTransCallback() {

        @Override
        public void onTransError(int errorCode) {
            mView.showMessage("translate error : " + errorCode);
        }

        @Override
        public void onTransResult(TextTransHistory history) {
            // New results go to the front, so the newest translation is shown first.
            historyList.add(0, history);
            notifyView();
        }

        @Override
        public void onUpdateHistory(List<TextTransHistory> list) {
            // Used when an existing translation is reused: the whole list is reloaded from the
            // model's store.
            replaceHistory(list);
            notifyView();
        }

        @Override
        public void onPlayStart(boolean isSrcPlay, TextTransHistory history) {
            markPlaying(isSrcPlay, history);
            notifyView();
        }

        @Override
        public void onPlayFinish(boolean isSrcPlay, TextTransHistory history) {
            // Finish clears every flag whichever item was playing, so the side and entry passed in
            // are not needed.
            clearPlaying();
            notifyView();
        }

    };

    private void notifyView() {
        mView.refreshHistory();
    }

    private void replaceHistory(List<TextTransHistory> list) {
        historyList.clear();
        if (list != null) {
            historyList.addAll(list);
        }
    }

    private void markPlaying(boolean isSrcPlay, TextTransHistory history) {
        // Sets exactly one side flag on the entry whose id matches and clears both flags on all
        // others. Example: playing the target of entry 7 leaves entry 7 with dst true and src
        // false, and every other entry with both false.
        int size = historyList == null ? 0 : historyList.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                TextTransHistory temp = historyList.get(i);
                // Compares unboxed values, because == on two Long objects would compare
                // references.
                if (temp.getId().longValue() == history.getId().longValue()) {
                    // update the status
                    if (isSrcPlay) {
                        temp.setSrcPlaying(true);
                        temp.setDstPlaying(false);
                    } else {
                        temp.setDstPlaying(true);
                        temp.setSrcPlaying(false);
                    }
                } else {
                    temp.setSrcPlaying(false);
                    temp.setDstPlaying(false);
                }
            }
        }
    }

    private void clearPlaying() {
        int size = historyList == null ? 0 : historyList.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                TextTransHistory temp = historyList.get(i);
                temp.setSrcPlaying(false);
                temp.setDstPlaying(false);
            }
        }
    }

}
