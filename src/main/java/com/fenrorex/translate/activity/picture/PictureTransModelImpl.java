/*
 * Runs one picture translation. recognizePicture picks an OCR config for the source language and
 * runs recognition on a new thread. ocrCallback then passes the recognized lines to
 * translateOcrText, which sends them as one asynchronous request or, for long text with engine 1,
 * as synchronous 250-character chunks. Results and failures reach the single IPictureTransCallback
 * set through setCallback. Two TimeoutScheduler instances guard the OCR and translation stages;
 * their handlers set ocrTimedOut or translateTimedOut and report 1006, and those flags suppress
 * anything the timed-out stage delivers later. Language choices are kept in a private
 * SharedPreferences file and a language history store, and picture history rows in a separate
 * store.
 */
package com.fenrorex.translate.activity.picture;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrorex.common.OcrConfigLoader;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.ai.translate.ICallback;
import com.fenrorex.model.ai.translate.TranslateModel;
import com.fenrorex.model.ai.translate.TranslateReply;
import com.fenrorex.monoocr.recognizer.GoogleOcrRecognizer;
import com.fenrorex.monoocr.recognizer.OcrRecognizer;
import com.fenrorex.monoocr.recognizer.YouDaoRecognizer;
import com.fenrorex.translate.entity.LangSelectHistory;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.translate.history.LangSelectHistoryStore;
import com.fenrorex.translate.history.PictureTransHistoryStore;
import com.fenrorex.translate.utils.AppPrefs;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.ocr.OCRConfig;
import com.fenrorex.universal.entity.ocr.OCRItemText;
import com.fenrorex.universal.entity.ocr.OCRRequest;
import com.fenrorex.universal.entity.ocr.OCRRespond;
import com.fenrorex.universal.ocr.IOCRCallback;
import com.fenrorex.universal.ocr.OcrRecognizerRouter;
import com.fenrorex.universal.thread.TimeoutScheduler;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PictureTransModelImpl implements PictureTransModel {
    private SharedPreferences prefs;
    private Context context;
    private PictureTransHistoryStore pictureHistoryDb;
    private LangSelectHistoryStore langHistoryDb;
    private final OcrRecognizerRouter ocrEngine;
    private final TimeoutScheduler<OCRRequest> ocrQueue;
    private final TimeoutScheduler<String> translateQueue;
    /**
     * Set by OcrTimeoutHandler and reset by recognizePicture; while true, OCR results and errors
     * are no longer forwarded to the callback.
     */
    private boolean ocrTimedOut;
    /**
     * Set by TranslateTimeoutHandler and reset at the start of translateOcrText; while true,
     * translation results and errors are dropped and the chunk loop stops.
     */
    private boolean translateTimedOut;
    /**
     * 20000 ms for a single request, or 20000 ms per chunk in chunked mode.
     */
    private int timeoutMs;
    /**
     * Request of the OCR run in progress; it is the key under which that run's timeout is
     * scheduled and cancelled.
     */
    private OCRRequest ocrRequest;
    /**
     * History entry given to recognizePicture, whose language ids are used when the recognized
     * text is translated.
     */
    private PictureTransHistory currentHistory;
    private IPictureTransCallback callback;

    /**
     * True while translation runs in chunks; translateCallback then ignores onResult because
     * translateOcrText collects the synchronous replies itself.
     */
    private boolean chunked;
    private TranslateModel translateTask;
    /**
     * Set by translateCallback.onError during chunked translation so the chunk loop stops before
     * sending the next chunk.
     */
    private boolean chunkFailed;
    /**
     * Recognized lines, each followed by a newline; reported as the source text together with a
     * single-request translation result.
     */
    private String sourceText = "";

    /**
     * Both branches cancel the OCR timeout. A non-empty word list starts translation, and an empty
     * or null list reports 9000. Nothing is forwarded once the timeout has already fired.
     */
    private IOCRCallback ocrCallback = new IOCRCallback() {
        @Override public void onResult(OCRRespond ocrRespond) {
            List<OCRItemText> ocrText = ocrRespond.getWords();

            if (ocrText != null && ocrText.size() > 0) {
                ocrQueue.cancel(ocrRequest);
                if (!ocrTimedOut) {
                    // The multiples value is only logged by translateOcrText.
                    translateOcrText(ocrRespond.getMultiples(), currentHistory, ocrText);
                }
            } else {
                ocrQueue.cancel(ocrRequest);
                if (callback != null && !ocrTimedOut) {
                    callback.onError(9000);
                }
            }
        }

        // The recognizer's error code, not its type, is what reaches the callback.
        @Override public void onError(int type, int error) {
            ocrQueue.cancel(ocrRequest);
            if (callback != null && !ocrTimedOut) {
                callback.onError(error);
            }
        }
    };
    /**
     * Handles replies from the asynchronous single-request path. In chunked mode onResult does
     * nothing, and onError marks the chunk run as failed.
     */
    private ICallback translateCallback = new ICallback() {
        @Override public void onResult(@Nullable TranslateReply translateReply) {
            if (chunked) {
                return;
            }
            if (translateReply != null) {
                Logger.debug("picture translate text finish " + translateReply.getResultText());
                // The single-request timeout is scheduled under key "0" and the chunked one under
                // "1", so each path cancels its own key.
                translateQueue.cancel("0");
                if (callback != null && !translateTimedOut) {
                    callback.onResult(sourceText, translateReply.getResultText());
                }
            } else {
                Logger.warn("picture translate text is null");
                translateQueue.cancel("0");
                if (callback != null && !translateTimedOut) {
                    callback.onError(9000);
                }
            }
        }

        @Override public void onError(int error, int session) {
            Logger.error("[Error] ocr trans error code: " + error);

            if (chunked) {
                chunkFailed = true;
            }
            // Cancels whichever timeout key the current mode scheduled, then reports the
            // translator's error code unless the timeout has already reported 1006.
            translateQueue.cancel(chunked ? "1" : "0");
            if (callback != null && !translateTimedOut) {
                callback.onError(error);
            }
        }
    };

    /**
     * Registers the recognizers under ids 4, 5 and 1 and attaches ocrCallback, so each recognition
     * outcome comes back through it; each timeout scheduler gets its own handler.
     */
    public PictureTransModelImpl(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("PictureTransPrefs", Context.MODE_PRIVATE);
        this.pictureHistoryDb = new PictureTransHistoryStore(context);
        this.langHistoryDb = new LangSelectHistoryStore(context);
        ocrEngine = new OcrRecognizerRouter();
        ocrEngine.registerRecognizer(4,new OcrRecognizer());
        ocrEngine.registerRecognizer(5,new YouDaoRecognizer(context));
        ocrEngine.registerRecognizer(1,new GoogleOcrRecognizer(context));
        ocrEngine.callback(ocrCallback);
        ocrQueue = new TimeoutScheduler<>(new OcrTimeoutHandler());
        translateQueue = new TimeoutScheduler<>(new TranslateTimeoutHandler());
    }

    /**
     * Joins the recognized lines and translates them with ptData's language ids; an empty or null
     * list does nothing. Engine 1 with more than 250 characters takes the chunked synchronous
     * path, and every other case starts one asynchronous request whose outcome arrives in
     * translateCallback.
     */
    private void translateOcrText(int multiples, PictureTransHistory ptData, List<OCRItemText> ocrText) {

        int count = ocrText == null ? 0 : ocrText.size();
        if (count > 0) {
            // The flag is cleared before scheduling, so a timeout from an earlier run cannot
            // suppress this one.
            translateTimedOut = false;
            Logger.info("picture translate text, multiples : " + multiples);

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                OCRItemText itemText = ocrText.get(i);
                builder.append(itemText.getText());
                builder.append("\n");
            }
            sourceText = builder.toString();
            Logger.info("picture translate text start " + sourceText);

            int translateEngine = AppPrefs.getTranslateEngine(context);
            Logger.debug("[Debug] translate use engine = " + translateEngine + ", ocr text length = " + builder.length());
            // Engine 1 translates long text synchronously in chunks of 250 characters
            if (translateEngine == 1
                    && sourceText.length() > 250) {
                StringBuilder tranBuffer = new StringBuilder();
                // Number of 250-character chunks, rounded up. For example, 600 characters gives
                // 600/250 + 1 = 3 chunks and a 60000 ms timeout, while exactly 500 gives 2 chunks
                // and 40000 ms.
                int tranCount = (sourceText.length() % 250 == 0)
                        ? (builder.length() / 250)
                        : (builder.length() / 250 + 1);
                Logger.info("[Info] classii translate count: " + tranCount);
                timeoutMs = 20 * 1000 * tranCount;
                translateQueue.schedule("1", timeoutMs);

                // Set before any chunk is sent so translateCallback ignores onResult and leaves
                // collection to this loop.
                chunked = true;
                chunkFailed = false;
                for (int i = 0; i < tranCount; i++) {
                    // Stops sending chunks once an error or the chunk timeout has already been
                    // reported.
                    if (chunkFailed || translateTimedOut) {
                        return;
                    }

                    int start = i * 250;
                    // The last chunk takes the remainder; with 600 characters the chunks are
                    // [0,250), [250,500) and [500,600).
                    int end = (i == tranCount - 1) ? sourceText.length()
                            : (i + 1) * 250;
                    String subText = sourceText.substring(start, end);
                    TranslateModel.TranslateRequestBuilder builder1
                            = TranslateModel.TranslateModelCompanion.obtain(context);
                    builder1.setSession((int) Math.random());
                    builder1.setText(subText);
                    builder1.setSrcLang(ptData.getSrcLangId());
                    builder1.setDstLang(ptData.getDstLangId());
                    builder1.setProvider(13);
                    builder1.setCallback(translateCallback);
                    translateTask = builder1.build();
                    // translate() returns the reply synchronously; a null reply adds nothing to
                    // the joined result.
                    TranslateReply reply = translateTask.translate();
                    if (reply != null) {
                        Logger.debug("[Debug] classii translate sub text result " + reply.getResultText());
                        tranBuffer.append(reply.getResultText());
                    }
                }
                // All chunks are done, so the chunk timeout is cancelled before the outcome is
                // decided; after a failure or timeout the error has already been reported.
                translateQueue.cancel("1");
                if (chunkFailed || translateTimedOut) {
                    return;
                }
                // Reports the original text with the concatenated chunk translations; an entirely
                // empty translation is reported as 9000.
                if (tranBuffer.toString().length() > 0) {
                    if (callback != null) {
                        callback.onResult(builder.toString(), tranBuffer.toString());
                    }
                } else {
                    callback.onError(9000);
                }
            } else {
                timeoutMs = 20 * 1000;
                translateQueue.schedule("0", timeoutMs);

                chunked = false;
                TranslateModel.TranslateRequestBuilder builder1 = TranslateModel.TranslateModelCompanion.obtain(context);
                builder1.setSession((int)Math.random());
                builder1.setText(sourceText);
                builder1.setSrcLang(ptData.getSrcLangId());
                builder1.setDstLang(ptData.getDstLangId());
                int engineType = translateEngine == 1
                        ? 13 : -1;
                builder1.setProvider(engineType);
                builder1.setCallback(translateCallback);
                translateTask = builder1.build();
                // start() is asynchronous; the result or error arrives in translateCallback while
                // the 20000 ms timeout under key "0" is pending.
                translateTask.start();
            }
        }
    }

    /**
     * Detaches ocrCallback so a late recognition result is not delivered; with the picture history
     * store reference dropped, the picture history methods cannot be used afterwards.
     */
    @Override public void onDestroy() {
        pictureHistoryDb = null;
        ocrEngine.callback(null);
    }

    @Override public Language getSrcLanguage() {
        // The source language id defaults to 3 when none has been saved.
        int langId = prefs.getInt("srcLang", 3);
        return getLanguage(langId);
    }

    /**
     * Builds a language history row stamped with the current time. Type 2 marks source choices and
     * type 3 destination choices, matching the findByType queries below.
     */
    private LangSelectHistory buildLangHistory(Language language, int type) {
        LangSelectHistory history = new LangSelectHistory();
        history.setType(type);
        history.setSecondName(language.getSubname());
        history.setName(language.getName());
        history.setLangId(language.getId());
        history.setModifyTimeMs(System.currentTimeMillis());
        return history;
    }

    /**
     * Each save updates the preference and also adds a language history row.
     */
    @Override public void saveSrcLanguage(Language srcLang) {
        prefs.edit().putInt("srcLang", srcLang.getId()).apply();
        LangSelectHistory history = buildLangHistory(srcLang, 2);
        langHistoryDb.save(history);
    }

    @Override public Language getDstLanguage() {
        int langId = prefs.getInt("dstLang", 18);
        return getLanguage(langId);
    }

    @Override public void saveDstLanguage(Language dstLang) {
        prefs.edit().putInt("dstLang", dstLang.getId()).apply();
        LangSelectHistory history = buildLangHistory(dstLang, 3);
        langHistoryDb.save(history);
    }

    @Override public com.fenrorex.universal.entity.language.Language getLanguage(int langId) {
        return ConfigRepository.INSTANCE.getLanguageById(context, langId);
    }

    @Override public List<LangSelectHistory> getSrcLangHistory() {
        return langHistoryDb.findByType(2);
    }

    @Override public List<LangSelectHistory> getDstLangHistory() {
        return langHistoryDb.findByType(3);
    }

    @Override public List<PictureTransHistory> getPictureHistories() {
        return pictureHistoryDb.findAll();
    }

    @Override public PictureTransHistory getPictureHistory(long id) {
        return pictureHistoryDb.findById(id);
    }

    @Override public long insertHistory(PictureTransHistory history) {
        return pictureHistoryDb.save(history);
    }

    @Override public void deleteHistory(PictureTransHistory history) {
        pictureHistoryDb.delete(history);
    }

    @Override public void updateHistory(PictureTransHistory history) {
        pictureHistoryDb.update(history);
    }

    /**
     * Starts OCR for ptData's image. It resets the OCR timeout flag, remembers ptData for the
     * translation step, selects a config for the source language and reports 9000 if there is
     * none. Recognition runs on a new thread under a 25000 ms timeout, and its outcome comes back
     * through ocrCallback.
     */
    @Override public void recognizePicture(PictureTransHistory ptData) {
        com.fenrorex.logger.Logger.debug("zer,picture translate SrcLangId: " + ptData.getSrcLangId());
        com.fenrorex.logger.Logger.debug("zer,picture translate DstLangId: " + ptData.getDstLangId());

        ocrTimedOut = false;
        currentHistory = ptData;

        OCRConfig ocrConfig = null;
        // Engine 0 takes the config from ConfigRepository. Otherwise the loader's list is scanned;
        // because the loop does not stop at a match, the last config with the same language id is
        // used.
        if (AppPrefs.getTranslateEngine(context.getApplicationContext()) == 0) {
            ocrConfig = ConfigRepository.INSTANCE.getOcrConfig(context.getApplicationContext(), ptData.getSrcLangId());
        } else {
            List<OCRConfig> ocrConfigList = OcrConfigLoader.getInstance(context.getApplicationContext()).getConfigs();
            for (OCRConfig tempConfig : ocrConfigList) {
                if (tempConfig.getLangId() == ptData.getSrcLangId()) {
                    ocrConfig = tempConfig;
                }
            }
        }

        if (ocrConfig == null) {
            if (callback != null) {
                callback.onError(9000);
            }
            return;
        }

        ocrRequest = new OCRRequest();
        ocrRequest.setImagePath(ptData.getSrcImagePath());
        // Session is a random number from 0 to 999; the timeout handler uses it to cancel the
        // recognition.
        ocrRequest.setSession((int) (Math.random() * 1000));
        ocrRequest.setMode(10012);
        ocrRequest.setConfig(ocrConfig);
        com.fenrorex.logger.Logger.debug("zer,picture translate Provider: " + ocrConfig.getProvider());
        com.fenrorex.logger.Logger.debug("zer,picture translate language: " + ocrConfig.getLanguage());
        // The timeout is scheduled before the thread starts, so a recognition that never returns
        // still ends in a 1006 error.
        ocrQueue.schedule(ocrRequest, 25000);
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    ocrEngine.recognize(ocrRequest);
                } catch (Exception e) {
                    com.fenrorex.logger.Logger.debug("picture translate Exception: " + e.getMessage());
                    e.printStackTrace();
                    // Exceptions thrown by recognize() are reported as 9000. The scheduled OCR
                    // timeout is cancelled here.
                    ocrQueue.cancel(ocrRequest);
                    if (callback != null && !ocrTimedOut) {
                        callback.onError(9000);
                    }
                }
            }
        }).start();
    }

    @Override public void setCallback(IPictureTransCallback callback) {
        this.callback = callback;
    }

    /**
     * Fires when OCR exceeds 25000 ms. It marks the stage as timed out so late results are
     * dropped, cancels the recognition by session and reports 1006.
     */
    private class OcrTimeoutHandler implements TimeoutScheduler.TimeoutCallback<OCRRequest> {
        @Override public void onTimeout(OCRRequest data) {
            Logger.error("ocr timeout: " );
            ocrTimedOut = true;
            ocrEngine.cancle(data.getSession());
            if (callback != null) {
                callback.onError(1006);
            }
        }
    }

    /**
     * Fires when translation exceeds its timeout. It does not stop the translator, but the flag
     * makes translateCallback and the chunk loop drop whatever arrives later.
     */
    private class TranslateTimeoutHandler implements TimeoutScheduler.TimeoutCallback<String> {
        @Override public void onTimeout(String data) {
            Logger.error("translate timeout: " );
            translateTimedOut = true;
            if (callback != null) {
                callback.onError(1006);
            }
        }
    }
}
