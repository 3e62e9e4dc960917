/*
 * Runs recognition, translation and synthesis on the device through the shared dispatch managers,
 * and posts the results as EventBus codes. onCreate builds the callbacks first. It then registers
 * the local engines: ASR and TTS under provider key 21, and the translator under 22. Finally it
 * attaches the callbacks, so the init steps must follow initCallbacks or they would pass null.
 * Recognition and translation results are converted to Traditional Chinese when MessageConverter
 * says so. sessionId numbers listening sessions, while synthRequest supplies the session id for
 * speak start and stop events.
 */
package com.fenrorex.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrorex.ai.local.asr.LocalAsrEngine;
import com.fenrorex.ai.local.translate.LocalTranslator;
import com.fenrorex.ai.local.tts.OfflineSynthesis;
import com.fenrorex.chat.entity.EventMessage;
import com.fenrorex.chat.entity.SynthRequestEntity;
import com.fenrorex.chat.storage.LocalLanguageUtil;
import com.fenrorex.chat.timeout.EventBusHelper;
import com.fenrorex.chat.timeout.MessageConverter;
import com.fenrorex.common.utils.ChineseConverterUtils;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.dispatch.RecognitionManager;
import com.fenrorex.universal.dispatch.SynthesisManager;
import com.fenrorex.universal.dispatch.TranslateManager;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.translate.TransRequest;
import com.fenrorex.universal.entity.translate.TransRespone;
import com.fenrorex.universal.speech.IRecognitionCallback;
import com.fenrorex.universal.speech.ISynthesisCallback;
import com.fenrorex.universal.speech.RecognitionResult2;
import com.fenrorex.universal.speech.SynthesisData;
import com.fenrorex.universal.translate.ITranslateCallback;

public class OfflineService extends Service {
    private RecognitionManager asrManager;
    private IRecognitionCallback recognitionCallback;
    private ITranslateCallback translateCallback;
    private TranslateManager translateManager;
    private ISynthesisCallback synthesisCallback;
    private SynthesisManager ttsManager;
    private SynthRequestEntity synthRequest;

    /**
     * Starts at 256. Each startListening raises it first, so the first session is 257.
     */
    private int sessionId = 0x100;

    @Override
    public void onCreate() {
        super.onCreate();
        initCallbacks();
        initAsr();
        initTranslate();
        initTts();

        LocalLanguageUtil.getLocalManager(getApplicationContext());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new OfflineServiceBinder();
    }

    public class OfflineServiceBinder extends Binder {
        public OfflineService getService() {
            return OfflineService.this;
        }
    }


    private void initCallbacks() {
        createRecognitionCallback();
        createTranslateCallback();
        createSynthesisCallback();
    }

    private void initAsr() {
        // RecognitionManager and SynthesisManager are shared INSTANCE objects, so providers and
        // callbacks set here apply process-wide. TranslateManager is created per service.
        asrManager = RecognitionManager.INSTANCE;
        asrManager.addProvider(21, new LocalAsrEngine(getApplicationContext()));
        if (asrManager == null) {
            createRecognitionCallback();
        }
        asrManager.callback(recognitionCallback);
    }

    private void initTranslate() {
        translateManager = new TranslateManager(getApplicationContext());
        translateManager.registerTranslate(22, new LocalTranslator(getApplicationContext()));
        translateManager.setCallback(translateCallback);
        // The callback is set before reset is called on the manager.
        translateManager.reset();
    }

    private void initTts() {
        ttsManager = SynthesisManager.INSTANCE;
        ttsManager.addProvider(21, new OfflineSynthesis(getApplicationContext()));
        ttsManager.callback(synthesisCallback);
    }

    private void createRecognitionCallback() {
        // The guard tests asrManager, not the callback field, so the callback is built only while
        // asrManager is still unset. That holds during initCallbacks in onCreate, which runs
        // before initAsr.
        if (asrManager == null) {
            recognitionCallback = new IRecognitionCallback() {
                @Override
                public void onBeginSpeech() {
                    Log.e("onBeginSpeech:","");
                }

                @Override
                public void onEndSpeech() {

                }

                @Override
                public void onResult(RecognitionResult2 sttResult) {
                    if (sttResult != null) {
                        Logger.debug(("offline sttResult : " + sttResult.getText() + " isLast : " + sttResult.isLast() + " isStream : " + sttResult.isStream() + " language:" + sttResult.getLanguage().toString()));
                        // The check uses the result's language, and the text is replaced in place
                        // on the same object that is then posted.
                        if (MessageConverter.needsConversion(getApplicationContext(), sttResult.getLanguage())) {
                            String convertedText = ChineseConverterUtils.toTraditionalChinese(sttResult.getText(), getApplicationContext());
                            sttResult.setText(convertedText);
                        }
                        EventBusHelper.postWithCode("msg_asr_offline_success", sttResult);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    Logger.debug(("offline recognition errorCode:" + errorCode));
                    // Errors 10118 and 5008 post nothing. Every other code posts a failure
                    // carrying the service's current sessionId.
                    if (errorCode != 10118 && errorCode != 5008) {
                        EventBusHelper.post(new EventMessage("msg_asr_offline_fail", Integer.valueOf(sessionId)));
                    }
                }

                @Override
                public void onVolume(int volume) {

                }

                @Override
                public void onAudio(byte[] audio) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onException(int message) {

                }
            };
        }
    }

    private void createTranslateCallback() {
        if (translateCallback == null) {
            translateCallback = new ITranslateCallback() {
                @Override
                public void onResult(TransRespone transResponse) {
                    if (transResponse != null) {
                        Logger.debug(("translate result : " + transResponse.toString()));
                        // Conversion is decided by the destination language, because the response
                        // text is in that language.
                        if (MessageConverter.needsConversion(getApplicationContext(), transResponse.getDstLang())) {
                            String convertedText = ChineseConverterUtils.toTraditionalChinese(transResponse.getText(), getApplicationContext());
                            transResponse.setText(convertedText);
                        }
                        EventBusHelper.postWithCode("msg_trans_offline_success", transResponse);
                    }
                }

                @Override
                public void onError(int error, int sessionid) {
                    EventBusHelper.post(new EventMessage("msg_trans_fail", Integer.valueOf(sessionId)));
                }

                @Override
                public void onException(int type, int errorCode) {

                }
            };
        }
    }

    private void createSynthesisCallback() {
        if (synthesisCallback == null) {
            synthesisCallback = new ISynthesisCallback() {
                @Override
                public void onStarted(int sessionId) {
                    // Both start and finish events use the session id of the latest synthRequest
                    // rather than the callback argument. Before any synthesize call, nothing is
                    // posted.
                    if (synthRequest != null) {
                        EventBusHelper.postWithCode("msg_ttsoffline_speak_start", Integer.valueOf(synthRequest.getSessionId()));
                    }
                }

                @Override
                public void onPaused() {

                }

                @Override
                public void onResumed() {

                }

                @Override
                public void onError(int error, int message) {
                    Logger.debug(("offline synthesis errorCode:" + message));
                }

                @Override
                public void onFinished() {
                    if (synthRequest != null) {
                        EventBusHelper.postWithCode("msg_ttsoffline_speak_stop", Integer.valueOf(synthRequest.getSessionId()));
                    }
                }

                @Override
                public void onPCMAudio(byte[] audio) {

                }

                @Override
                public void onMP3Audio(byte[] audio) {

                }
            };
        }
    }


    /**
     * Re-attaches the stored callbacks to all three managers, and does nothing unless all three
     * exist. A missing callback is rebuilt only where its create method's guard allows.
     */
    public void rebindCallbacks() {
        if (asrManager == null
                || translateManager == null
                || ttsManager == null) {
            return;
        }
        if (recognitionCallback == null) {
            createRecognitionCallback();
        }
        asrManager.callback(recognitionCallback);

        if (translateCallback == null) {
            createTranslateCallback();
        }
        translateManager.setCallback(translateCallback);
        if (synthesisCallback == null) {
            createSynthesisCallback();
        }
        ttsManager.callback(synthesisCallback);
    }

    public void startListening(Language languageID) {
        // The counter is raised before recognition starts, so the session number written next and
        // the one used by stopListening both belong to this session.
        sessionId++;
        asrManager.startRecognition(0, languageID);
        asrManager.writeShortAudio(1, sessionId, null);
    }

    public void stopListening() {
        // Reuses the sessionId set by the last startListening, so it closes that session.
        asrManager.writeShortAudio(3, sessionId, null);
    }

    public void translate(TransRequest request) {
        // Returns without a result. The answer arrives through translateCallback as
        // "msg_trans_offline_success".
        translateManager.translateAsync(request);
    }

    public void synthesize(SynthRequestEntity entity) {
        if (entity == null) {
            return;
        }
        // Stored before synthesis starts so the start and finish callbacks can read its session
        // id. A newer request replaces it, and any later events from an earlier synthesis then
        // carry the newer id.
        synthRequest = entity;
        SynthRequestEntity.Synthesis_Type synthesisType = entity.getType();
        // Both speaking types turn autoplay on and MSG_SYNTHESIS_ONLY turns it off. Any other
        // type, or null, leaves the manager's previous autoplay setting unchanged.
        if (synthesisType == SynthRequestEntity.Synthesis_Type.MSG_SPEAK_ONLY) {
            ttsManager.autoPlay(true);
        } else if (synthesisType == SynthRequestEntity.Synthesis_Type.MSG_SPEAK_SYNTHESIS) {
            ttsManager.autoPlay(true);
        } else if (synthesisType == SynthRequestEntity.Synthesis_Type.MSG_SYNTHESIS_ONLY) {
            ttsManager.autoPlay(false);
        }
        if (entity.getLanguage() != null) {
            Logger.info("合成文字语种:" + entity.getLanguage());
        }
        SynthesisData data = new SynthesisData(entity.getLanguage(), entity.getValue(), true, entity.getSessionId());
        Logger.info("语音文字合成：" + data.toString());
        ttsManager.startSynthesis(data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The translator registered under key 22 in initTranslate is destroyed along with the
        // service.
        if (translateManager.getTranslators().get(22) != null) {
            LocalTranslator msLocalMT = (LocalTranslator) translateManager.getTranslators().get(22);
            msLocalMT.onDestroy();
        }
    }

    public void stopSynthesis() {
        ttsManager.stopSynthesis();
    }

    public int getSessionId() {
        return sessionId;
    }
}
