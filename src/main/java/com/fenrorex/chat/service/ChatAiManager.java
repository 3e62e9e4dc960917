/*
 * Drives the cloud speech models: it starts a recognizer, a translator or a synthesizer, and turns
 * each model's replies and errors into coded EventBus posts. startStt records the conversation
 * mode and bumps recognizeCount, then startRecognizer builds a recognizer whose session is the
 * current replyCount. Each recognizer reply or error bumps replyCount, so the next start gets a
 * new session. translate and synthesize build a fresh model on every call. The latest recognizer,
 * translator and synthesizer are kept in fields, so the stop methods act only on the most recent
 * one.
 */
package com.fenrorex.chat.service;

import android.content.Context;
import android.text.TextUtils;

import com.fenrorex.chat.entity.SynthRequestEntity;
import com.fenrorex.chat.timeout.EventBusHelper;
import com.fenrorex.common.utils.ChineseConverterUtils;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.ai.recognizer.ICallback;
import com.fenrorex.model.ai.recognizer.RecognizerModel;
import com.fenrorex.model.ai.recognizer.RecognizerReply;
import com.fenrorex.model.ai.synthesis.SynthesisModel;
import com.fenrorex.model.ai.synthesis.SynthesisReply;
import com.fenrorex.model.ai.translate.TranslateModel;
import com.fenrorex.model.ai.translate.TranslateReply;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.translate.TransRequest;

import org.jetbrains.annotations.Nullable;

public class ChatAiManager {

    public enum ConvMode {
        MODE_SHORT_CONV,
        MODE_STREAM_CONV
    }

    private Context context;
    private RecognizerModel recognizer;
    private TranslateModel translator;
    private SynthesisModel synthesizer;

    /**
     * Set by startStt and read inside the recognizer callback, so a later startStt also changes
     * how replies to an earlier start are filtered.
     */
    private ConvMode convMode;

    private SynthRequestEntity lastSynthRequest;

    /**
     * Counts startStt calls from 256 upward, so the first call makes it 257. It is the value
     * carried by the "msg_asr_failure" post.
     */
    private int recognizeCount = 0x100;
    /**
     * Used as the recognizer session id and bumped on every reply or error. For example, the first
     * start uses session 256, and after one reply the next start uses 257.
     */
    private int replyCount = 0x100;


    public ChatAiManager(Context context) {
        this.context = context;
        init();
    }


    public void init() {

    }

    /**
     * This stops the recognizer and drops the reference, so a later stopStt does nothing.
     */
    public void releaseRecognizer() {
        if (recognizer != null) {
            recognizer.stop();
            recognizer = null;
        }
    }


    /**
     * A null language throws before any state changes. A mode that is neither value still bumps
     * recognizeCount and returns false without starting anything.
     */
    public boolean startStt(Language language, ConvMode mode) {
        if (language == null) {
            throw new NullPointerException("startSTT fail,language is null");
        }
        recognizeCount++;
        // both conversation modes start the recognizer in mode 0
        if (mode == ConvMode.MODE_STREAM_CONV) {
            convMode = mode;
            return startRecognizer(0, language);
        } else if (mode == ConvMode.MODE_SHORT_CONV) {
            convMode = mode;
            return startRecognizer(0, language);
        }
        return false;
    }

    /**
     * The property is built and then discarded. startRecognizer creates its own property each
     * time.
     */
    public void prepareRecognizer() {
        RecognizerModel.Companion.createProperty(context);
    }

    private boolean startRecognizer(int recognitionMode, Language language) {
        if (language == null) {
            return false;
        }
        RecognizerModel.Property2 property = RecognizerModel.Companion.createProperty(context);
        property.setSaveFile(false);
        property.setRecognizerMode(recognitionMode);
        property.setSession(replyCount);
        property.setLangId(language.getId());
        property.setOnceReply(true);
        property.setCallback(new ICallback() {
            @Override
            public void onResult(@Nullable RecognizerReply reply) {
                if (reply != null) {
                    Logger.debug(("RecognizerReply:" + reply.toString()));
                    RecognizerReply localData = reply;
                    // Replies tagged with language id 2 that have non-empty text are rebuilt with
                    // the text converted to Traditional Chinese. The copy keeps the session,
                    // stream flag, audio path and isLast, and passes false for its sixth argument.
                    if (reply.getLangId() == 2) {
                        String text = reply.getText();
                        if (!TextUtils.isEmpty(text)){
                            text = ChineseConverterUtils.toTraditionalChinese(text, context);
                            localData = new RecognizerReply(reply.getSession(), reply.getLangId(), reply.getStream(), text, reply.getAudioPath(), false, reply.isLast());
                        }
                    }
                    // Stream partials are dropped in both modes, and only non-stream replies are
                    // posted as "msg_asr". If convMode was never set, nothing is posted.
                    if (convMode == ConvMode.MODE_SHORT_CONV && !localData.getStream()) {
                        Logger.info("post short result : " + localData.getText());
                        EventBusHelper.postWithCode("msg_asr", localData);
                    } else if (convMode == ConvMode.MODE_STREAM_CONV) {
                        if (!localData.getStream()) {
                            EventBusHelper.postWithCode("msg_asr", localData);
                        }
                    }
                }
                // Runs even for a null reply, so every callback moves the session counter on.
                replyCount++;
            }

            @Override
            public void onEncodeFile(@Nullable String path) {

            }

            @Override
            public void onError(int state) {
                Logger.info(":" + state);
                // Error codes are mapped to post codes. 20001 and 10118 are posted as their own
                // number. 20002, 10114 and 20003 share the network-error code. Anything from 9000
                // to 10000 inclusive is a cloud failure. Other codes post nothing but still bump
                // replyCount.
                if (state == 20001) {
                    EventBusHelper.postWithCode(String.valueOf(20001), null);
                } else if (state == 20002 || state == 10114 || state == 20003) {
                    EventBusHelper.postWithCode("msg_asr_networkerror", null);
                } else if (state >= 9000 && state <= 10000) {
                    EventBusHelper.postWithCode("msg_CLOUD_fail", null);
                } else if (state == 10118) {
                    EventBusHelper.postWithCode(String.valueOf(10118), null);
                } else if (state == 5010) {
                    EventBusHelper.postWithCode("msg_asr_failure", Integer.valueOf(recognizeCount));
                }
                replyCount++;
            }
        });
        // Overwrites the field, so stopStt and releaseRecognizer reach only the recognizer built
        // by the latest start.
        recognizer = property.build();
        recognizer.start();
        return true;
    }

    public void stopStt() {
        if (recognizer != null) {
            recognizer.stop();
        }
    }

    public void translate(TransRequest transRequest) {
        // A null request, or a request with a null source or destination language, throws here
        // before any model is built.
        TranslateModel.TranslateRequestBuilder property = TranslateModel.TranslateModelCompanion.obtain(context);
        property.setSrcLang(transRequest.getSrcLang().getId());
        property.setDstLang(transRequest.getDstLang().getId());
        property.setSession(transRequest.getSession());
        property.setText(transRequest.getText());
        Logger.debug(("TranslateModel.Property:" + property.toString()));
        property.setCallback(new com.fenrorex.model.ai.translate.ICallback() {

            @Override
            public void onResult(@Nullable TranslateReply reply) {
                if (reply != null) {
                    Logger.debug(("TranslateReply:" + reply.toString()));
                    // Null replies are ignored. Successes post the whole reply, while errors post
                    // only the session number as "msg_trans_fail".
                    EventBusHelper.postWithCode("msg_trans_success", reply);
                }
            }

            @Override
            public void onError(int state, int session) {
                Logger.debug(("translate onError:" + state));
                EventBusHelper.postWithCode("msg_trans_fail", Integer.valueOf(session));
            }
        });
        translator = property.build();
        translator.start();
    }

    /**
     * Synchronized, so two callers can't interleave building the property and replacing the
     * synthesizer field.
     */
    public synchronized void synthesize(SynthRequestEntity synthRequestEntity) {
        if (synthRequestEntity == null) {
            return;
        }
        // Remembers the request being spoken. A null request returns before this, leaving the
        // previous one in place.
        lastSynthRequest = synthRequestEntity;
        SynthesisModel.SynthesisProperty property = SynthesisModel.Companion.getInstance(context);
        property.setPath(lastSynthRequest.getDstFilePath());
        property.setAutoPlay(true);
        property.setLangId(synthRequestEntity.getLanguage().getId());
        property.setSessionId(synthRequestEntity.getSessionId());
        property.setText(synthRequestEntity.getValue());
        property.setCallback(new com.fenrorex.model.ai.synthesis.ICallback() {

            @Override
            public void onAudio(@Nullable SynthesisReply reply) {
                if (reply != null) {
                    // Only audio types 2 and 1 post the saved file path. Any other type is
                    // ignored.
                    int audioType = reply.getAudioType();
                    if (audioType == 2) {// pcm
                        String audioFile = reply.getAudioPath();
                        EventBusHelper.postWithCode("msg_synthesis_complete_pcm", audioFile);
                    } else if (audioType == 1) {// mp3
                        String audioFile = reply.getAudioPath();
                        EventBusHelper.postWithCode("msg_synthesis_complete_mp3", audioFile);
                    }
                }
            }

            @Override
            public void onError(int state, int session) {

            }

            @Override
            public void onFinished(int session) {
                // Start and stop posts carry the session number the model reports, not the one
                // stored in lastSynthRequest.
                EventBusHelper.postWithCode("msg_tts_speak_stop", Integer.valueOf(session));
            }

            @Override
            public void onStarted(int session) {
                EventBusHelper.postWithCode("msg_tts_speak_start", Integer.valueOf(session));
            }
        });
        if (synthRequestEntity.getLanguage() != null) {
            Logger.info("合成文字语种和文字:" + synthRequestEntity.getLanguage() + "+" + synthRequestEntity.getValue());
        }

        // Replaces the field on every call, so stopSynthesis stops only the most recent synthesis.
        synthesizer = property.build();
        synthesizer.start();
    }

    public void stopSynthesis() {
        if (synthesizer != null) {
            synthesizer.stop();
        }
    }

    public int getRecognizeCount() {
        return recognizeCount;
    }
}
