/*
 * Turns the target text of an ICMMessage into speech through SynthesisModel and hands the message
 * back with its audio file path set. startSynthesis enqueues one request per message and keys the
 * message in mArray by its mid. synthesisCallback later matches each reply to its message through
 * that session. Replies of audio type 2 are encoded to AMR by pcmToAmrAudio before the callback
 * fires, while other replies are passed on with their path unchanged. isSynthesising and
 * lastSynthesis together hold back new requests while one is running.
 */
package com.fenrorex.intercom.model;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.library.codec.AudioEncoder;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.ai.synthesis.ICallback;
import com.fenrorex.model.ai.synthesis.SynthesisModel;
import com.fenrorex.model.ai.synthesis.SynthesisReply;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.audio.FileUtils;
import com.fenrorex.universal.entity.language.Language;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

public class ICMSynthesisModel {

    private Context mContext;
    private SparseArray<ICMMessage> mArray;

    private Callback mCallback;

    /**
     * Set when a request is enqueued or synthesis starts, and cleared on audio, finish or error.
     * Only startSynthesis reads it.
     */
    private AtomicBoolean isSynthesising = new AtomicBoolean(false);
    /**
     * Uptime in milliseconds of the last successful enqueue, which anchors the 3000 ms busy
     * window.
     */
    private long lastSynthesis = 0;
    /**
     * Mid of the last enqueued message, used to look up a message when onAudio receives a null
     * reply.
     */
    private int laseSession;

    private SynthesisModel mSynthesis;

    public ICMSynthesisModel(Context mContext) {
        this.mContext = mContext;
        mArray = new SparseArray<>();
    }

    public void setCallback(Callback chatCallback) {
        this.mCallback = chatCallback;
    }

    public boolean startSynthesis(ICMMessage chatMessage) {
        boolean result = false;

        // While busy and within 3000 ms of the last enqueue, the call returns true without
        // enqueuing this message. For example, after an enqueue at 10000 ms, a call at 12500 ms is
        // absorbed, but a call at 13500 ms enqueues even if the flag is still set.
        if (isSynthesising.get() && SystemClock.uptimeMillis() - lastSynthesis <= 3000) {
            Logger.info("intercom synthesis ...");
            result = true;
        } else {
            if (chatMessage != null) {
                int tarLangId = chatMessage.getTargetLang();
                Logger.info("intercom synthesis langId = " + tarLangId);
                // The language object is only checked for existence, so an id that
                // ConfigRepository does not know makes the call return false.
                Language language = getLanguage(tarLangId);
                if (null != language) {
                    SynthesisModel.SynthesisProperty builder = SynthesisModel.Companion.getInstance(mContext);
                    // Each request writes to a new .wav file under the intercom audio path, named
                    // by the wall-clock time in milliseconds.
                    builder.setPath(ICMConstant.INTERCOM_AUDIO_PATH + System.currentTimeMillis() + ".wav");
                    builder.setCallback(synthesisCallback);
                    builder.setLangId(tarLangId);
                    builder.setSessionId(chatMessage.getMid());
                    builder.setText(chatMessage.getTarget());
                    mSynthesis = builder.build();
                    result = mSynthesis.enqueue();

                    // The busy state, map entry and laseSession change only when enqueue reports
                    // success, so a rejected request leaves them as they were.
                    if (result) {
                        lastSynthesis = SystemClock.uptimeMillis();
                        isSynthesising.compareAndSet(false, true);
                        // A reply is matched to its message by its own session, the mid.
                        mArray.put(chatMessage.getMid(), chatMessage);
                        laseSession = chatMessage.getMid();
                    }
                }
            }
        }

        return result;
    }

    private ICallback synthesisCallback = new ICallback() {
        @Override
        public void onAudio(@Nullable SynthesisReply synthesisReply) {
            isSynthesising.compareAndSet(true, false);

            // A null reply falls back to laseSession for the lookup. Even if that finds a message,
            // the branch below only logs a warning and fires no callback.
            ICMMessage chatMessage = mArray.get(null != synthesisReply ? synthesisReply.getSession() : laseSession);

            if (null != chatMessage) {
                if (null != synthesisReply) {
                    // audio type 2 is raw PCM and needs converting to AMR
                    if (2 == synthesisReply.getAudioType()) {
                        pcmToAmrAudio(synthesisReply.getAudioPath(), chatMessage);
                    } else {
                        // Any other audio type keeps the synthesizer's file and reports success
                        // with code 0.
                        chatMessage.setFilePath(synthesisReply.getAudioPath());
                        if (null != mCallback)
                            mCallback.onResult(0, chatMessage);
                    }
                } else {
                    Logger.warn("intercom synthesis reply is null");
                }
            }
        }

        @Override
        public void onStarted(int session) {
            Logger.info("intercom synthesis start");
            isSynthesising.compareAndSet(false, true);
        }

        @Override
        public void onFinished(int session) {
            isSynthesising.compareAndSet(true, false);
        }

        @Override
        public void onError(int error, int session) {
            isSynthesising.compareAndSet(true, false);
            // Errors are passed on with the synthesizer's error code, and only for sessions that
            // were enqueued here.
            ICMMessage chatMessage = mArray.get(session);
            if (null != chatMessage && null != mCallback)
                mCallback.onResult(error, chatMessage);
        }
    };

    public void destroy() {
        // Only the most recently built SynthesisModel is stopped.
        if (null != mSynthesis) {
            mSynthesis.stop();
        }
    }

    private Language getLanguage(int langId) {
        return ConfigRepository.INSTANCE.getLanguageById(mContext, langId);
    }

    /**
     * 合成音频转换成amr
     */
    private void pcmToAmrAudio(String path, ICMMessage chatMessage) {
        // A null path returns without any callback.
        if (path == null) return;

        // Swaps the last extension, so "/a/b.wav" becomes "/a/b.amr". The path must contain a dot.
        String amrCombintPath = path.substring(0, path.lastIndexOf(".")) + ".amr";

        AudioEncoder builder = AudioEncoder.Factory.createEncoder(mContext, AudioEncoder.Factory.getFormatAmr());
        builder.setSampleRate(AudioEncoder.Factory.getSampleRateWide());
        builder.setChannelCount(AudioEncoder.Factory.getChannelsMono());
        builder.setBitrate(AudioEncoder.Factory.getBitrateLow());
        builder.setPath(amrCombintPath);
        // Atomics carry the listener's result out of the anonymous class, whose captured locals
        // must be effectively final. The flag is checked only after stop, so any error reported by
        // then leads to the error callback instead of success.
        final AtomicBoolean encodeFailed = new AtomicBoolean(false);
        final AtomicInteger encodeError = new AtomicInteger(0);
        AudioEncoder encoder = builder.setErrorListener(new AudioEncoder.ErrorListener() {
                    @Override
                    public void onError(int error) {
                        encodeError.set(error);
                        encodeFailed.set(true);
                        // The source file is deleted here on failure, so it is removed on both the
                        // failure path and the success path.
                        deleteFile(path);
                    }
                });
        encoder.start();

        // The whole source file is read into memory and written in one call. An empty or
        // unreadable file writes nothing, but the encoder is still started and stopped.
        byte[] buffer = FileUtils.readFileBytes(path);
        if (null != buffer && buffer.length > 0)
            encoder.write(buffer);

        encoder.stop();

        if (encodeFailed.get()) {
            if (null != mCallback)
                mCallback.onResult(encodeError.get(), chatMessage);
            return;
        }

        // On success the message points at the AMR file, and the source file is deleted only after
        // the callback returns.
        chatMessage.setFilePath(amrCombintPath);
        if (null != mCallback)
            mCallback.onResult(0, chatMessage);

        // delete file
        deleteFile(path);
    }

    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            Logger.info("delete path : " + path);
            file.delete();
        }
    }

    public interface Callback {
        void onResult(int code, ICMMessage chatMessage);
    }
}
