/*
 * Wraps an MscRecognizer as a static singleton that runs speech recognition sessions and relays
 * engine callbacks to an IMscRecognitionListener. getInstance stores the app id in a static field
 * and builds the instance only once, so later calls overwrite the app id but ignore the new
 * context and listener. Callers then call initialize and beginRecognize, feed audio through
 * putRecordData, and finish with stopRecognize or abortRecognize. release uninitializes the engine
 * and clears the singleton. Compression and timeout settings are written to the SpeechConfig
 * object that was handed to the engine.
 */
package com.iflytek.sdk.speech.impl;

import android.content.Context;
import android.os.Bundle;

import com.fenrorex.universal.config.ServerSettings;
import com.iflytek.msc.business.Config.SpeechConfig;
import com.iflytek.msc.business.Config.SpeechResultUtil;
import com.iflytek.msc.business.impl.MscRecognizer;
import com.iflytek.msc.business.interfaces.IMscListener;
import com.iflytek.msc.business.log.MscLogging;
import com.iflytek.msc.business.system.AppConfig;
import com.iflytek.msc.business.utils.BundleUtil;
import com.iflytek.msc.business.utils.StringUtil;
import com.iflytek.sdk.setting.SpeexGrade;
import com.iflytek.sdk.speech.interfaces.IMscRecognitionListener;

/**
 * MSC 语音识别接口的集成入口类。
 *
 */

public class MscRecognizerController implements IMscListener {

    private static final String TAG = "Record_MSCRecognizer";

    private final String EXCEPTION_DESC = "appId can not be null!";

    /**
     * Set by every getInstance call, even when the instance already exists, and checked again by
     * initialize before it is passed to the engine.
     */
    private static String MSC_APPID = "";

    private IMscRecognitionListener mListener;

    private Context mCtx;
    private AppConfig mAppConfig;

    private MscRecognizer mMsc = null;

    private SpeechConfig config;

    private static MscRecognizerController mSelf;

    /**
     * Reached only through getInstance, which sets MSC_APPID first, so this check fails when the
     * caller passes an empty app id. Taking the application context keeps the singleton from
     * holding the caller's own context.
     */
    private MscRecognizerController(Context ctx, IMscRecognitionListener mListener) throws Exception {
        if (StringUtil.isEmpty(MSC_APPID)) {
            throw new Exception(EXCEPTION_DESC);
        }
        this.mListener = mListener;
        mCtx = ctx.getApplicationContext();
        mAppConfig = new AppConfig(mCtx);
        config =
                new SpeechConfig(mAppConfig, MSC_APPID, ServerSettings.url("http://ist.openspeech.cn:1028/msp.do"));
        // Passing this registers the controller as the engine's listener, so the engine's results,
        // errors and session events arrive in the callback methods below.
        mMsc = new MscRecognizer(mCtx, this, config);
    }

    public static MscRecognizerController getInstance(Context ctx, String appId, IMscRecognitionListener mListener) throws Exception {
        // Assigned before the null check, so an existing instance uses the new app id at its next
        // initialize, while the context and listener from the first call stay in place.
        MSC_APPID = appId;
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building an instance.
        if (mSelf == null) synchronized (MscRecognizerController.class) {
            if (mSelf == null) {
                mSelf = new MscRecognizerController(ctx, mListener);
            }
        }

        return mSelf;
    }


    /**
     * 初始化。
     * 初始化成功后，才可以调用beginRecognize()，
     * putRecordData()，stopRecognize()、abortRecognize()等。
     */
    public synchronized void initialize() throws Exception {
        if (StringUtil.isEmpty(MSC_APPID)) {
            throw new Exception(EXCEPTION_DESC);
        }

        // The engine is initialized only while it is uninitialized, so repeated calls do not
        // initialize it twice.
        if (mMsc.isUnInit()) {
            mMsc.initialize("lyb_msc", MSC_APPID);
        }
    }

    /**
     * 反初始化，释放资源
     */
    public synchronized void unInitialize() {
        mMsc.uninitialize();
    }

    /**
     * 获取是否处于反初始化状态
     *
     * @return true 为未初始化
     */
    public boolean isUnInit() {
        return mMsc.isUnInit();
    }

    /**
     * 开始语音识别的语音会话（会话未开始时）。
     * 必须首先调用，再调用putRecordData,stopRecognize,abortRecognize。
     */
    public void beginRecognize() {
        // A call made while a session is open does nothing, and every session is started with a
        // fixed 16000 Hz sample rate.
        if (!isSessionBegin()) {
            Bundle bundle = new Bundle();
            int sample_rate = 16000;
            bundle.putInt("sample_rate", sample_rate);
            mMsc.beginRecognize(bundle);
        }
    }

    /**
     * 判断语音会话是否已经处于开始状态
     *
     * @return true 为会话开始
     */
    public boolean isSessionBegin() {
        return mMsc.isSessionBegin();
    }

    /**
     * 获取会话参数
     *
     * @param key 参数名
     * @return 参数值
     */
    public String getSessionParams(String key) {
        return mMsc.getSessionParams(key);
    }

    /**
     * 装载录音数据，拷贝一份后交给识别引擎。
     *
     * @param buffer 录音数据。
     */
    public void putRecordData(byte[] buffer) {
        // A null buffer throws NullPointerException here. The whole array length is sent, so the
        // array must hold exactly the recorded bytes.
        byte[] tbuffer = new byte[buffer.length];
        System.arraycopy(buffer, 0, tbuffer, 0, buffer.length);
        mMsc.putRecordData(tbuffer, tbuffer.length);
    }

    /**
     * 发送最后一块音频，结束识别，等待识别结果
     */
    public void stopRecognize() {
        mMsc.stopRecognize();
    }

    /**
     * 异常停止释放资源，不再等待结果
     */
    public void abortRecognize() {
        mMsc.abortRecognize();
    }

    /**
     * Unlike unInitialize, this also clears the singleton, so the next getInstance builds a new
     * controller with the context and listener passed to that call.
     */
    public void release() {
        mMsc.uninitialize();
        mSelf = null;
    }

    @Override
    public void onError(int err_code, Bundle bundle) {
        int token = BundleUtil.getInt(bundle, "token");
        if (mListener == null) {
            return;
        }

        // Exceptions thrown by the listener are logged with the token and swallowed, so they do
        // not propagate into the engine.
        try {
            MscLogging.d(TAG, "onError code=" + err_code);
            mListener.onError(err_code);
        } catch (Exception e) {
            MscLogging.d(TAG, "onError token=" + token, e);
        }
    }

    @Override
    public void onResult(byte[] results, Bundle bundle, boolean isLast) {
        String resultJson;
        // The results are converted before the listener check, so parsing happens even when no
        // listener is set.
        resultJson = SpeechResultUtil.getMscResults(results);

        int token = BundleUtil.getInt(bundle, "token");
        if (mListener == null) {
            MscLogging.d(TAG, "onResult listener null");
            return;
        }

        try {
            // isLast decides the route: intermediate results go to onPartialResults, and the final
            // result goes to onResults.
            if (isLast) {
                mListener.onResults(resultJson);
            } else {
                //返回临时结果
                mListener.onPartialResults(resultJson);
            }
        } catch (Exception e) {
            MscLogging.d(TAG, "onResult token=" + token, e);
        }

    }

    @Override
    public void onSessionBegin(char[] sessionID) {
        String tmp = new String(sessionID);
        MscLogging.i("onSessionBegin sessionID:", tmp.toString());
    }

    @Override
    public void onInitFinish(boolean ret, String thread) {
        MscLogging.d(TAG, "onInitFinish ret=" + ret + " thread:" + thread);
    }

    @Override
    public void onSessionId(String sessionId) {
        if (null != mListener) {
            mListener.onSessionId(sessionId);
        }
    }

    /**
     * 设置语音压缩率
     *
     * @param speexGrade 压缩等级，值为SPEEX_RAW(非压缩)或
     *                   SPEEX_7和SPEEX_10(一般使用SPEEX_10)
     */
    public void setSpeexGrade(short speexGrade) {
        if (null == config) {
            return;
        }

        String value = "";
        // Only SPEEX_7, SPEEX_10 and SPEEX_RAW produce a setting. For example, SPEEX_10 becomes
        // speex-wb;10. Any other grade leaves value unset, so the config is not changed.
        switch (speexGrade) {
            case SpeexGrade.SPEEX_7:
                value = "speex-wb";
                break;
            case SpeexGrade.SPEEX_10:
                value = "speex-wb;10";
                break;
            case SpeexGrade.SPEEX_RAW:
                value = "raw";
                break;
        }
        if (!StringUtil.isEmpty(value)) {
            config.setSpeexGrade(value);
        }
    }

    /**
     * 获取语音压缩率
     *
     * @return 压缩等级，值为SPEEX_RAW(非压缩)或
     * SPEEX_7和SPEEX_10(一般使用SPEEX_10)
     */
    public short getSpeexGrade() {
        if (null == config) {
            // -2 is not one of the SpeexGrade codes. It is also returned below when the stored
            // string matches none of the three mapped settings.
            return -2;
        }

        String value = config.getSpeexGrade();
        short speexGrade = -2;
        // This reverses setSpeexGrade: speex-wb gives 7, speex-wb;10 gives 10, and raw gives -1.
        if (value.equals("speex-wb")) {
            speexGrade = SpeexGrade.SPEEX_7;
        } else if (value.equals("speex-wb;10")) {
            speexGrade = SpeexGrade.SPEEX_10;
        } else if (value.equals("raw")) {
            speexGrade = SpeexGrade.SPEEX_RAW;
        }
        return speexGrade;
    }

    /**
     * This is static and does not touch the singleton, so it can be called before getInstance.
     */
    public static void setMscLogEnable(boolean enable) {
        MscLogging.setDebugType(enable);
    }

    /**
     * 设置网络超时时间
     *
     * @param time 超时时间
     */
    public void setOutNetworDuration(long time) {
        if (null != config) {
            config.setOutNetworDuration(time);
        }
    }
}
