/*
 * Model that stores the chosen source and target languages in shared preferences, records each
 * language pick in a history store, and runs translation and text-to-speech through manager
 * objects that report back through callbacks. translate first looks for a saved matching entry: if
 * one exists it is updated and the whole history is resent, otherwise a new entry is saved and its
 * database id becomes the request's session id. The translate callback uses that session to fill
 * in or delete the entry, then tells the presenter. playSynthesis remembers which entry and side
 * it started, so the speech callbacks can report them.
 */
package com.fenrorex.translate.activity.text;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrorex.baidu.translate.BaiduTranslator;
import com.fenrorex.google.speech.GoogleSynthesis;
import com.fenrorex.google.translate.GoogleTranslateProvider;
import com.fenrorex.library.cloud.CloudSynthesis;
import com.fenrorex.library.cloud.CloudTranslate;
import com.fenrorex.library.iflytek.IflytekSynthesis;
import com.fenrorex.logger.Logger;
import com.fenrorex.microsoft.translate.MicrosoftTranslator;
import com.fenrorex.translate.entity.LangSelectHistory;
import com.fenrorex.translate.entity.TextTransHistory;
import com.fenrorex.translate.history.LangSelectHistoryStore;
import com.fenrorex.translate.history.TextTransHistoryStore;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.translate.TransRequest;
import com.fenrorex.universal.entity.translate.TransRespone;
import com.fenrorex.universal.speech.ISynthesisCallback;
import com.fenrorex.universal.speech.SynthesisData;
import com.fenrorex.universal.dispatch.SynthesisManager;
import com.fenrorex.universal.translate.ITranslateCallback;
import com.fenrorex.universal.translate.TranslateManager;

import java.util.List;

import javax.inject.Inject;

public class TextTransModelImpl implements TextTransModel {
    private Context context;

    private ITextTransCallback callback;

    private TranslateManager translator;

    private SynthesisManager synthesizer;

    private TextTransHistoryStore historyDao;

    private LangSelectHistoryStore langHistoryDao;

    private SharedPreferences prefs;

    /**
     * Set by playSynthesis and read by the speech callbacks, which report these values instead of
     * looking up a session.
     */
    private boolean isSrcPlaying;

    private TextTransHistory lastPlayed;

    @Inject
    public TextTransModelImpl(Context context) {
        Logger.debug("init text translate model");

        this.context = context;

        // Each translation engine is registered under its own numeric key, and the result callback
        // is attached before reset.
        translator = new TranslateManager(context);
        translator.registerTranslate(3, new BaiduTranslator(context));
        translator.registerTranslate(4, new CloudTranslate(context));
        translator.registerTranslate(1, new GoogleTranslateProvider(context));
        translator.registerTranslate(2, new MicrosoftTranslator(context));
        translator.setCallback(translateCallback);

        translator.reset();

        // init text to speech
        synthesizer = SynthesisManager.INSTANCE;
        // iflytek provider
        synthesizer.addProvider(0, new IflytekSynthesis(context));
        // cloud provider
        synthesizer.addProvider(4, new CloudSynthesis(context));
        // google provider
        synthesizer.addProvider(1, new GoogleSynthesis(context));

        // default mode, clean, play, and use the callback
        synthesizer.autoCleanPlay(true);
        synthesizer.autoPlay(true)
                .callback(synthesisCallback);

        // init history stores
        historyDao = new TextTransHistoryStore(context);
        langHistoryDao = new LangSelectHistoryStore(context);

        // init preference store
        prefs = context.getSharedPreferences("TextTransPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public Language getSrcLanguage() {
        // The stored value is a language id, resolved to a Language on each call; id 0 is used
        // when nothing is stored.
        int srcId = prefs.getInt("srcLang", 0);
        return getLanguageById(srcId);
    }

    @Override
    public void setSrcLanguage(Language lang) {
        // apply writes to disk in the background, but the in-memory preferences hold the new id at
        // once, so a following getSrcLanguage returns it.
        prefs.edit().putInt("srcLang", lang.getId()).apply();

        // Type 0 marks a source pick; each pick adds a record stamped with the current time.
        LangSelectHistory history = createLangHistory(lang, 0);
        langHistoryDao.save(history);
    }

    @Override
    public Language getDstLanguage() {
        // The target direction falls back to id 3 when no target has been stored.
        int dstId = prefs.getInt("dstLang", 3);
        return getLanguageById(dstId);
    }

    @Override
    public void setDstLanguage(Language lang) {
        prefs.edit().putInt("dstLang", lang.getId()).apply();

        LangSelectHistory history = createLangHistory(lang, 1);
        langHistoryDao.save(history);
    }

    @Override
    public List<LangSelectHistory> getSrcLangHistory() {
        return langHistoryDao.findByType(0);
    }

    @Override
    public List<LangSelectHistory> getDstLangHistory() {
        return langHistoryDao.findByType(1);
    }

    @Override
    public void setCallback(ITextTransCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean translate(String text, Language srcLang, Language dstLang) {
        // Returns false only when a language is null; true means the request was handled, with any
        // result arriving later.
        boolean translated = false;

        if (srcLang == null) {
            Logger.error("translate, invalid src language id = " + srcLang);
        } else if (dstLang == null) {
            Logger.error("translate, invalid dst language id = " + dstLang);
        } else {
            // create text translate history
            TextTransHistory history = new TextTransHistory();
            history.setSrcLanguage(srcLang.getId());
            history.setDstLanguage(dstLang.getId());
            history.setSrcText(text);

            // The store searches for an entry matching this unsaved one; the outcome decides
            // between reusing an entry and sending a new request.
            TextTransHistory temp = historyDao.findMatch(history);

            if (temp != null) {// already translate
                // A match is not translated again: the entry is updated in the store and the whole
                // list is pushed so the presenter replaces its copy.
                historyDao.update(temp);
                if (callback != null) {
                    callback.onUpdateHistory(historyDao.findAll());
                }
            } else {
                // store the history
                long id = historyDao.save(history);

                // The cast keeps the low 32 bits of the stored id, so the session equals the id
                // only while ids stay within int range.
                TransRequest request = new TransRequest((int) id, srcLang, dstLang, text, null);
                translator.translateAsync(request);
            }

            // Set for both branches, including a reused entry that sends no request.
            translated = true;
        }

        return translated;
    }

    @Override
    public void playSynthesis(boolean isSrc, TextTransHistory history) {
        Language language;
        String textData;

        if (isSrc) {
            language = getLanguageById(history.getSrcLanguage());
            textData = history.getSrcText();
        } else {
            language = getLanguageById(history.getDstLanguage());
            textData = history.getDstText();
        }

        // The entry id becomes the synthesis session, so only a saved entry, whose id is non-null,
        // can be played.
        SynthesisData data = new SynthesisData(language, textData, true, history.getId().intValue());
        synthesizer.startSynthesis(data);
        // mark this state
        isSrcPlaying = isSrc;
        lastPlayed = history;
    }

    @Override
    public void deleteHistory(TextTransHistory history) {
        historyDao.delete(history);
    }

    @Override
    public List<TextTransHistory> getHistory() {
        return historyDao.findAll();
    }

    @Override
    public void onDestroy() {
        historyDao = null;
        // With the callback cleared, the null checks in the manager callbacks keep later events
        // from reaching the presenter.
        callback = null;

        translator.destroy();
    }

    @Override
    public Language getLanguageById(int id) {
        // Resolved through the shared configuration repository on every call; nothing is cached
        // here.
        return ConfigRepository.INSTANCE.getLanguageById(context, id);
    }

    /**
     * Builds a pick record from the language's names and id, with the direction type and the
     * current time.
     */
    private LangSelectHistory createLangHistory(Language lang, int type) {
        LangSelectHistory history = new LangSelectHistory();
        // 0 - src, 1 - dst
        history.setType(type);
        history.setSecondName(lang.getSubname());
        history.setName(lang.getName());
        history.setLangId(lang.getId());
        history.setModifyTimeMs(System.currentTimeMillis());

        return history;
    }

    /**
     * Session numbers here are the history ids assigned in translate.
     */
    private ITranslateCallback translateCallback = new ITranslateCallback() {// translate callback

        @Override
        public void onError(int session, int errorCode) {
            if (callback != null) {
                callback.onTransError(errorCode);
            }
            // A failed request removes the entry saved before sending, so no entry is left without
            // a translation.
            historyDao.deleteById(session);
        }

        @Override
        public void onResult(TransRespone result) {
            Logger.debug("translate result : " + result.getText());

            if (result != null) {
                // The entry is re-read by session id; if it was deleted in the meantime, the
                // result is dropped.
                TextTransHistory history = historyDao.findById(result.getSession());
                if (history == null) {
                    return;
                }
                // Only the target text is new; the entry is saved with it and then passed to the
                // presenter, which puts it at the top of its list.
                history.setDstText(result.getText());

                historyDao.update(history);

                if (callback != null) {
                    callback.onTransResult(history);
                }
            }
        }

        @Override
        public void onException(int session, int errorCode) {
            if (callback != null) {
                callback.onTransError(errorCode);
            }
            // An exception is handled like an error: the presenter is told and the entry is
            // deleted.
            historyDao.deleteById(session);
        }
    };

    private ISynthesisCallback synthesisCallback = new ISynthesisCallback() {// text to speech callback

        @Override
        public void onPCMAudio(byte[] bytes) {
        }

        // Reports the remembered side and entry rather than the session passed in.
        @Override
        public void onStarted(int session) {
            if (callback != null) {
                callback.onPlayStart(isSrcPlaying, lastPlayed);
            }
        }

        @Override
        public void onMP3Audio(byte[] bytes) {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onResumed() {
        }

        // A speech error is reported as a finish, so the presenter clears its playing marks in
        // both cases.
        @Override
        public void onError(int session, int errorCode) {
            if (callback != null) {
                callback.onPlayFinish(isSrcPlaying, lastPlayed);
            }
        }

        @Override
        public void onFinished() {
            if (callback != null) {
                callback.onPlayFinish(isSrcPlaying, lastPlayed);
            }
        }
    };

}
