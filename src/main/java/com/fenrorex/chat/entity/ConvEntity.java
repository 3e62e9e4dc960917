/*
 * Holds the settings for one speech job: the input and output languages, paths to the original
 * recognized text, the original audio, the translated text and the translated audio. It also holds
 * a type and two flags for whether recognition and translation are needed. Per the type's own
 * comment, TYPE_CONV goes straight to translation while TYPE_RECORD waits for the AI result before
 * the translated audio plays. The class keeps state only, and toString renders every field for
 * logging.
 */
package com.fenrorex.chat.entity;

import com.fenrorex.universal.entity.language.Language;

public class ConvEntity {
    /**
     * The values meant for the type field. The setter accepts any int, and a new instance starts
     * at 0, which is neither TYPE_CONV nor TYPE_RECORD.
     */
    public static final int TYPE_CONV   = 1; //会话
    public static final int TYPE_RECORD = 2; //录音

    /**
     * 输入语言类型
     */
    private Language input_language;
    /**
     * 输出语言类型
     */
    private Language output_language;
    /**
     * 原ASR字符串文件路径
     */
    private String   txt_org_filepath;
    /**
     * 原语音文件路径
     */
    private String   file_org_filepath;
    /**
     * 翻译字符串文件路径
     */
    private String   txt_trans_filepath;
    /**
     * 翻译字符串语音路径
     */
    private String   file_trans_filepath;
    /**
     * 种类，如果是CONV状态(设备与设备翻译)，可以直接到翻译，不用等处理结果，
     * 如果是RECORD状态(用户自己手动录对方的语音)，要收到AI结果，会自动播放翻译的语音，
     * 显示在收发框里
     */
    private int      type;
    //设置是否需要识别语音
    private boolean  needRecognASR;

    //是否需要翻译
    private boolean needTrans;

    public Language getInput_language() {
        return input_language;
    }

    public void setInput_language(Language input_language) {
        this.input_language = input_language;
    }

    public Language getOutput_language() {
        return output_language;
    }

    public void setOutput_language(Language output_language) {
        this.output_language = output_language;
    }

    public String getTxt_org_filepath() {
        return txt_org_filepath;
    }

    public void setTxt_org_filepath(String txt_org_filepath) {
        this.txt_org_filepath = txt_org_filepath;
    }

    public String getFile_org_filepath() {
        return file_org_filepath;
    }

    public void setFile_org_filepath(String file_org_filepath) {
        this.file_org_filepath = file_org_filepath;
    }

    public String getTxt_trans_filepath() {
        return txt_trans_filepath;
    }

    public void setTxt_trans_filepath(String txt_trans_filepath) {
        this.txt_trans_filepath = txt_trans_filepath;
    }

    public String getFile_trans_filepath() {
        return file_trans_filepath;
    }

    public void setFile_trans_filepath(String file_trans_filepath) {
        this.file_trans_filepath = file_trans_filepath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * False until set, as with needTrans.
     */
    public boolean isNeedRecognASR() {
        return needRecognASR;
    }

    public void setNeedRecognASR(boolean needRecognASR) {
        this.needRecognASR = needRecognASR;
    }

    public boolean isNeedTrans() {
        return needTrans;
    }

    public void setNeedTrans(boolean needTrans) {
        this.needTrans = needTrans;
    }

    /**
     * Prints each Language through its own toString and prints null fields as "null". The flags
     * appear before type here, unlike the field order.
     */
    @Override
    public String toString() {
        return "ConvEntity{" +
                "input_language=" + input_language +
                ", output_language=" + output_language +
                ", txt_org_filepath='" + txt_org_filepath + '\'' +
                ", file_org_filepath='" + file_org_filepath + '\'' +
                ", txt_trans_filepath='" + txt_trans_filepath + '\'' +
                ", file_trans_filepath='" + file_trans_filepath + '\'' +
                ", needRecognASR=" + needRecognASR +
                ", needTrans=" + needTrans +
                ", type=" + type +
                '}';
    }
}
