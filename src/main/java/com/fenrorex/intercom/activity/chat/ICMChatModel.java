/*
 * Records voice into an AMR file, uploads and sends it for the current intercom channel, and
 * passes channel, message and translation events from the intercom service to a single ICallback.
 * startRecognizer opens an entry in messageArray under a new session id. stopRecognizer closes
 * that entry and then either discards it or uploads it under a six-second timeout. Whichever comes
 * first, the upload answer or the timeout, removes the entry. A received message is translated in
 * two passes through startTranslate: first a text translation request, then, once onTranslate
 * brings the target text, playback of an existing local file or speech synthesis whose file path
 * is written back to the database.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.ICMMessageDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqSetGName;
import com.fenrorex.intercom.entity.UploadBody;
import com.fenrorex.intercom.model.AudioUploader;
import com.fenrorex.intercom.model.ICMSynthesisModel;
import com.fenrorex.intercom.model.IntercomState;
import com.fenrorex.intercom.service.IntercomServiceClient;
import com.fenrorex.library.codec.AudioEncoder;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.network.NetworkMonitor;
import com.fenrorex.universal.record.AudioRecorder;
import com.fenrorex.universal.record.IRecordCallback;
import com.fenrorex.universal.thread.TimeoutScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Service events arrive through the overridden on* methods. Each override passes the event on to
 * super, then acts only when the event belongs to the current channel's gid.
 */
public class ICMChatModel extends IntercomServiceClient implements ICMChatContract.IICMChatModel{

    /** 用于信息匹配的消息会话ID */
    private AtomicInteger mSessionId = new AtomicInteger(0);

    private Context mContext;
    private ICallback mCallback;

    private AudioEncoder mEncoder;
    private AudioRecorder mRecorder;
    /**
     * Only onAudio does work: each chunk is written to the current encoder. Once stopEncoder has
     * set mEncoder to null, late chunks are dropped.
     */
    private IRecordCallback recordCallback = new IRecordCallback() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(int code) {

        }

        @Override
        public void onAudio(byte[] data) {
            if(mEncoder != null){
                mEncoder.write(data);
            }
        }
    };

    private ICMMessageDB mMessageDB;
    /**
     * Keyed by session id; when a session times out, the callback built in initTimeoutManager
     * runs.
     */
    private TimeoutScheduler<Integer> timeoutManager;
    /**
     * Outgoing voice messages keyed by session id. An entry leaves when its upload answers, on a
     * too-short recording, or on timeout.
     */
    private SparseArray<ICMMessage> messageArray;

    /**
     * Created once in the constructor and afterwards changed only in place (copy and setters), so
     * every method here reads the same object across channel switches.
     */
    private ICMChannel mChannel;

    /** 是否在进行会话录音 */
    private boolean isRecognition = false;
    private long startClock = 0;

    private ICMSynthesisModel mSynthesisModel;

    public ICMChatModel(Context context, ICMSynthesisModel speechModel){
        super(context);

        mContext = context;

        mChannel = new ICMChannel();

        messageArray = new SparseArray<>();

        initTimeoutManager();

        getLanguage();

        // Recorder callbacks go to recordCallback, which feeds the encoder started by
        // startRecognizer.
        mRecorder = AudioRecorder.INSTANCE;
        mRecorder.setCallback(recordCallback);

        mMessageDB = new ICMMessageDB(mContext);

        mSynthesisModel = speechModel;
        // On code 0 the message is marked audio type 1, and its new file path is copied into the
        // database row found by its unique id. If no row exists, nothing is stored. Other codes
        // are only logged.
        mSynthesisModel.setCallback(new ICMSynthesisModel.Callback() {
            @Override
            public void onResult(final int code, ICMMessage m) {
                Logger.info("synthesis result : " + code);
                if(code == 0){
                    m.setAudioType(1);

                    ICMMessage dbm = mMessageDB.queryById(m.getUniqueId());
                    if(dbm != null){
                        dbm.setFilePath(m.getFilePath());
                        mMessageDB.update(dbm);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the recorder and destroys the synthesis model, which is the same instance
        // ICMChatModule hands out through provideSpeechModel.
        super.destroy();

        if(mRecorder != null){
            mRecorder.stop();
        }

        if(mSynthesisModel != null){
            mSynthesisModel.destroy();
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        // Once the service is bound, the latest messages are loaded and the service is told which
        // group is active.
        refreshMessage();

        if(mChannel != null){
            setCurrActiveGid(mChannel.getGid());
        }
    }

    @Override
    public Language getLanguage() {
        int id = mChannel.getLanguageId();
        return ICMUtils.getLanguage(mContext, id);
    }

    private void startEncoder(String filePath){
        AudioEncoder.Factory factory = AudioEncoder.Factory;

        // AMR at the wide sample rate, mono, low bitrate, written to filePath.
        AudioEncoder encoder = factory.createEncoder(mContext, factory.getFormatAmr());
        encoder.setSampleRate(AudioEncoder.Factory.getSampleRateWide());
        encoder.setChannelCount(AudioEncoder.Factory.getChannelsMono());
        encoder.setBitrate(AudioEncoder.Factory.getBitrateLow());
        encoder.setPath(filePath);

        encoder.setErrorListener(new AudioEncoder.ErrorListener() {
            @Override
            public void onError(int state) {

            }
        });

        // The previous encoder is released before the swap, so a second start does not leave the
        // old one running.
        stopEncoder();
        mEncoder = encoder;
        mEncoder.start();
    }

    private void stopEncoder(){
        if(mEncoder != null){
            mEncoder.release();
            mEncoder = null;
        }
    }

    @Override
    public int startRecognizer() {
        int code = 10003;
        if(mRecorder != null){
            String filePath = ICMConstant.INTERCOM_AUDIO_PATH + System.currentTimeMillis()+ ".amr";
            startEncoder(filePath);
            if(!mRecorder.isRecording()){
                mRecorder.start();
            }

            isRecognition = true;

            EventBus.getDefault().post(new ICMEventMSG(4, true));

            // Ids come from incrementAndGet, so the first session is 1. stopRecognizer reads
            // mSessionId.get(), which means it always closes the most recently started session.
            int sid = getSessionId();

            ICMMessage m = new ICMMessage();
            m.setMid(sid);
            m.setFilePath(filePath);
            m.setDeviceId(mChannel.getDeviceId());
            m.setGid(mChannel.getGid());
            m.setSerialNumber(mChannel.getSerialNumber());
            // The send time uses uptimeMillis, a monotonic clock, because stopRecognizer subtracts
            // it to get the duration.
            m.setSendTime(SystemClock.uptimeMillis());
            m.setSourceLang(mChannel.getLanguageId());
            // Device serial plus wall-clock millis; the synthesis callback looks up the database
            // row by this id.
            String uid = Build.SERIAL + "_" + System.currentTimeMillis();
            m.setUniqueId(uid);
            messageArray.put(sid, m);

            code = 0;
        }
        return code;
    }

    @Override
    public void stopRecognizer() {
        // Guarded by isRecognition, so a stop without a matching start, or a repeated stop, does
        // nothing.
        if(isRecognition){
            isRecognition = false;
            if(mRecorder != null){
                int sid = mSessionId.get();

                // The recorder stops before the encoder is released, so no new chunk is written to
                // an encoder being torn down.
                mRecorder.stop();

                stopEncoder();

                ICMMessage m = messageArray.get(sid);
                // Whole seconds, truncated: 1500 ms gives 1 and the message is uploaded; 900 ms
                // gives 0, so the file is deleted, the entry dropped and "too short" reported.
                final int duration = (int) ((SystemClock.uptimeMillis() - m.getSendTime()) / 1000);
                if(duration > 0){
                    m.setDuration(duration);
                    uploadAudio(sid, m.getFilePath());

                    // 2 * 3000 = 6000 ms; uploadAudio's callback cancels it, otherwise
                    // initTimeoutManager's callback cleans up.
                    timeoutManager.schedule(sid, 2 * 3000);
                }else {
                    deleteMessage(m);
                    messageArray.remove(sid);

                    if(mCallback != null){
                        mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_audio_short));
                    }
                }
            }

            // The event with false is posted whenever an active session stops, including the
            // too-short case.
            EventBus.getDefault().post(new ICMEventMSG(4, false));
        }
    }

    @Override
    public int startTranslate(ICMMessage m) {
        int code = 0;
        if(m != null){
            String target = m.getTarget();
            if(TextUtils.isEmpty(target)){
                // 还未获取到该数据的翻译结果时
                if(!m.isTranslating()){
                    // The target language is the channel's current language at request time.
                    m.setTargetLang(mChannel.getLanguageId());
                    if(NetworkMonitor.INSTANCE.getConnected()){
                        code = translate(m);
                        if(code == 0){
                            m.setTranslating(true);
                        }
                    }else {
                        code = 1007;
                    }
                }
            }else {
                String path = m.getFilePath();
                boolean played = false;
                // 语音合成文件仍存在时，直接从本地播放
                if(!TextUtils.isEmpty(path)){
                    File f = new File(path);
                    if(f.exists()){
                        played = true;
                    }
                }

                if(!played){
                    Logger.info("start synthesis : " + target);
                    // Target text has arrived, so the translating flag is cleared before
                    // synthesis.
                    m.setTranslating(false);

                    if(NetworkMonitor.INSTANCE.getConnected()){
                        boolean ok = mSynthesisModel.startSynthesis(m);
                        if(!ok){
                            code = 5003;
                        }
                    }else {
                        code = 1007;
                    }

                }else {
                    Logger.info("play synthesis " + m.getId() +" path : " + path);
                    m.setAudioType(1);
                    play(m);
                }
            }
        }
        return code;
    }

    @Override
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    public void setChannel(ICMChannel channel) {
        // Messages reload only when the gid changes or none was set before. Switching from "g1" to
        // "g1" keeps the list; "g1" to "g2" reloads it.
        String oldGid = mChannel.getGid();
        if(channel != null){
            mChannel.copy(channel);
            IntercomState.setCheckedChannel(mContext, mChannel.getGid());
            if(TextUtils.isEmpty(oldGid)
                    || !oldGid.equals(channel.getGid())){
                refreshMessage();
            }
        }
    }

    @Override
    public List<ICMChannel> getChannels() {
        return getICMChannels();
    }

    @Override
    public List<ICMMessage> getMessages(final long timestamp, final int number) {
        String gid = mChannel.getGid();
        return getICMMessages(gid, timestamp, number);
    }

    @Override
    public void onChannel(String gid, ICMChannel c) {
        super.onChannel(gid, c);
        // Only count, owner and name are taken from the update; the other fields of mChannel stay
        // as they were.
        if(mChannel != null
                && mChannel.getGid().equals(gid)){
            Logger.info("onChannel : " + c.getGname());
            mChannel.setCount(c.getCount());
            mChannel.setDeviceIdOwner(c.getDeviceIdOwner());
            mChannel.setGname(c.getGname());
            if(mCallback != null){
                mCallback.onChannel(mChannel);
            }
        }
    }

    @Override
    public void onOfflineMessage(int result, String gid) {
        super.onOfflineMessage(result, gid);
        // Reloads only on result 0 for the current channel's gid.
        if(result == 0
                && !TextUtils.isEmpty(gid)
                && mChannel != null
                && gid.equals(mChannel.getGid())){

            if(mCallback != null){
                mCallback.onReloadMessage();
            }
        }
    }

    @Override
    public void onMessage(String gid, ICMMessage m) {
        super.onMessage(gid, m);

        String cid = null;
        if(mChannel != null){
            cid = mChannel.getGid();
        }

        // With no current gid, messages are ignored. A message for another channel only reports
        // that channel's index, and only when the channel is known.
        if(!TextUtils.isEmpty(cid)){

            if(cid.equals(gid)){
                if(mCallback != null){
                    mCallback.onMessage(m);
                }
            } else {
                if(mCallback != null){
                    ICMChannel channel = getICMChannel(m.getGid());
                    if(channel != null){
                        mCallback.onOtherMessage(channel.getChannelIndex());
                    }
                }
            }
        }
    }

    @Override
    public void playMessage(ICMMessage m) {
        // Audio type 0 here, as opposed to 1 set on the synthesized-audio path in startTranslate.
        m.setAudioType(0);
        play(m);
    }

    @Override
    public void onTranslate(int code, ICMMessage m) {
        super.onTranslate(code, m);

        if(m != null){
            String cid = null;
            if(mChannel != null){
                cid = mChannel.getGid();
            }
            // When a result for the current channel is code 0 and carries target text,
            // startTranslate is called again and now takes the play/synthesis branch. The callback
            // gets every result for this channel, failures included.
            if(!TextUtils.isEmpty(cid) && cid.equals(m.getGid())){
                String target = m.getTarget();
                if(code == 0 && !TextUtils.isEmpty(target)) {
                    startTranslate(m);
                }

                if(mCallback != null){
                    mCallback.onTranslateMessage(code, m);
                }
            }
        }
    }

    private void initTimeoutManager(){
        timeoutManager = new TimeoutScheduler<>(new TimeoutScheduler.TimeoutCallback<Integer>() {
            @Override
            public void onTimeout(Integer m) {
                // Deletes the recorded file, drops the entry and reports a network error. A later
                // upload answer for the same session finds no entry and sends nothing.
                Logger.error("ICM message timeout, session : " + m);
                ICMMessage message = messageArray.get(m);
                if(message != null){
                    ICMUtils.deleteFile(message.getFilePath());
                }
                messageArray.remove(m);

                if(mCallback != null){
                    mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_net_error));
                }
            }
        });
    }


    private void refreshMessage(){
        if(mCallback != null){
            List<ICMMessage> messageList = new ArrayList<>();
            // Loads up to 5 messages and reverses their order: a result [A, B, C] becomes [C, B,
            // A]. Without a callback, no query is made.
            List<ICMMessage> ms = getMessages(-1, 5);
            int number = ms==null?0:ms.size();
            if(number > 0){
                // 逆序插入，反转查询结果的顺序
                for(int i = 0; i < number; i++){
                    messageList.add(0, ms.get(i));
                }
            }

            mCallback.onMessages(messageList);
        }
    }

    private void uploadAudio(final int session, String filePath){
        // The session id travels in UploadBody, so the answer maps back to its messageArray entry.
        UploadBody body = new UploadBody(session, filePath);
        AudioUploader upload = new AudioUploader(new AudioUploader.UploadCallback() {
            @Override
            public void onResult(int code, UploadBody ub) {
                // Only 8000 leads to sending: the URL is set and sendMessage is called, and if
                // sending returns non-zero, the local file is deleted. The entry is removed and
                // the timeout cancelled on both branches.
                if(code == 8000){
                    int sid = ub.getSession();

                    ICMMessage m = messageArray.get(sid);
                    if(m != null){
                        m.setAudioUrl(ub.getUrl());
                        if(sendMessage(m) != 0){
                            deleteMessage(m);
                        }
                    }
                    messageArray.remove(sid);
                }else {
                    Logger.error("intercom, upload audio failure: " + code);
                    messageArray.remove(ub.getSession());
                    ICMUtils.deleteFile(ub.getUrl());
                    if(mCallback != null){
                        mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_net_error));
                    }
                }
                timeoutManager.cancel(ub.getSession());
            }
        });

        upload.upload(body);
    }

    private int getSessionId(){
        return mSessionId.incrementAndGet();
    }

    /**
     * Removes only the local audio file; a null message is ignored.
     */
    private void deleteMessage(ICMMessage m){
        if(m != null){
            String path = m.getFilePath();
            ICMUtils.deleteFile(path);
        }
    }

    @Override
    public void onNotifyGroupNameChange(ICMReqSetGName n) {
        Logger.info("onNotifyGroupNameChange : " + n.getGname());
        super.onNotifyGroupNameChange(n);
        // Reloads the message list, then forwards the notice to the callback.
        refreshMessage();
        if(mCallback != null){
            mCallback.onNotifyGroupNameChange(n);
        }
    }
}
