/*
 * Pairs a string event code with a payload of any type, so that recording, recognition,
 * translation, speech synthesis and location events can travel as one object. The public constants
 * are the codes in use. The constructor sets both the code and the payload, and setters can change
 * either one later.
 */
package com.fenrorex.chat.entity;

public class EventMessage {

    /**
     * 检测到录音已经停止，需要更新UI
     */
    public static final String MSGCODE_STOP_RECORD = "msgcode_stop_record";
    /**
     * 已看到说话，但未识别出字
     */
    public static final String MSGCODE_NO_CAP = "msgcode_no_cap";


    /**
     * Unlike most codes here, this one has no comment. Its value differs from every other code,
     * which is the only rule a new constant must keep: two constants with the same string could
     * not be told apart through getMsgcode.
     */
    public static final String MSGCODE_VOLUME = "msg_volume";

    /**
     * 翻译成功
     */
    public static final String MSGCODE_TRANS_SUCCESS = "msg_trans_success";

    /**
     * 翻译失败
     */
    public static final String MSGCODE_TRANS_FAILED = "msg_trans_fail";

    /**
     * 云端处理失败
     */
    public static final String MSGCODE_CLOUD_FAIL = "msg_CLOUD_fail";


    /**
     * 听写语音识别成功
     */
    public static final String MSGCODE_ASR = "msg_asr";

    /**
     * 听写语音识别失败
     */
    public static final String MSGCODE_ASR_FAILURE = "msg_asr_failure";


    /**
     * 离线翻译失败
     */
    public static final String MSGCODE_TRANS_OFFLINE_fail = "msg_trans_offline_fail";

    /**
     * 离线翻译成功
     */
    public static final String MSGCODE_TRANS_OFFLINE_SUCCESS = "msg_trans_offline_success";

    /**
     * 播报文本
     */
    public static final String MSGCODE_TTS_SPEAK_START = "msg_tts_speak_start";

    /**
     * 播报文本结束
     */
    public static final String MSGCODE_TTS_SPEAK_STOP = "msg_tts_speak_stop";

    /**
     * This offline recognition result code has no comment. It is paired with the failure code
     * below in the same way as the online and offline translation pairs above.
     */
    public static final String MSGCODE_ASR_OFFLINE_SUCCESS = "msg_asr_offline_success";

    public static final String MSGCODE_ASR_OFFLINE_FAIL = "msg_asr_offline_fail";

    /**
     * 语音识别过程中网络连接出错
     */
    public static final String MSGCODE_ASR_NETWORERROR = "msg_asr_networkerror";

    /**
     * 翻译过程中网络连接出错
     */
    public static final String MSGCODE_TRANS_NETWORERROR = "msg_trams_networkerror";


    /**
     * 合成结束(MP3)
     */
    public static final String MSGCODE_SYNTHESIS_COMPLETE_MP3 = "msg_synthesis_complete_mp3";

    /**
     * 合成结束(PCM)
     */
    public static final String MSGCODE_SYNTHESIS_COMPLETE_PCM = "msg_synthesis_complete_pcm";

    /**
     * 本地播报开始
     */
    public static final String MSGCODE_TTSOFFLINE_SPEAK_START = "msg_ttsoffline_speak_start";

    /**
     * 本地播报结束
     */
    public static final String MSGCODE_TTSOFFLINE_SPEAK_STOP = "msg_ttsoffline_speak_stop";

    /**
     * 地理位置改变
     */
    public static final String MSGCODE_LOCATION_CHANGE = "msg_location_change";

    /**
     * Like every code, this is a bare string, so a receiver that compares on it must use equals()
     * and not reference equality.
     */
    public static final String MSGCODE_FINAL_FILE = "msg_final_file";

    /**
     * This is not checked against the constants above, so any string, or null, can be stored.
     */
    private String msgcode;
    /**
     * The payload's type depends on the code, so receivers must cast it to the type they expect
     * for that msgcode. It may also be null.
     */
    private Object content;

    public String getMsgcode() {
        return msgcode;
    }

    /**
     * Nothing is validated or copied here. The payload reference is stored as given, so later
     * changes to a mutable payload are seen by every holder of this message.
     */
    public EventMessage(String msgcode, Object content) {
        this.msgcode = msgcode;
        this.content = content;
    }

    public void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
