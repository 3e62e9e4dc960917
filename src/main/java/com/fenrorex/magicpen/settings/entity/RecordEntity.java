/*
 * Mutable holder for one recording: its voice, text and translation file locations, languages,
 * sample, date, durations, recognition and translation flags, and list state such as selection and
 * play clicks. Nothing is validated or derived; each field is set through the full constructor or
 * a setter and read back unchanged, and toString prints all of them.
 */
package com.fenrorex.magicpen.settings.entity;

public class RecordEntity {
    /**
     * Boxed, so it can be null; the no-argument constructor leaves it null until set_id is called.
     */
    private Long _id;
    /**
     * 声音文件名
     */
    private String addr_voice_file;
    /**
     * 录音语种
     */
    private String record_language;

    /**
     * 声音文件名
     */
    private String title_voice;
    /**
     * 采样频率
     */
    private String sample;
    /**
     * 录音文本文件地址
     */
    private String addr_record_text;
    /**
     * 翻译文件名
     */
    private String addr_translate_file;
    /**
     * 翻译语种
     */
    private String translate_language;

    private String title_csv;
    /**
     * 翻译文本地址
     */
    private String addr_translate_text;
    /**
     * 录音时间
     */
    private String date;
    /**
     * 是否已经识别
     */
    private boolean isRecognize;
    /**
     * 录音识别 是否需要通过ASR识别
     */
    private boolean needRecognASR;

    /**
     * Exposed both through isNeedTrans and getNeedTrans over this one field, with setNeedTrans as
     * its only setter.
     */
    private boolean needTrans;

    /**
     * Reachable through isSelected/setSelected and getIsSelected/setIsSelected; both pairs touch
     * this same field, so a change through one is seen through the other.
     */
    private boolean isSelected;
    /**
     * 是否点击播放
     */
    private boolean isClickPlay;

    /**
     * 录音时长
     */
    private String recordTime;

    /**
     * 播放时长
     */
    private String playingTime;

    /**
     * Takes every field in declaration order. Neighbouring String arguments, and the five
     * booleans, can be swapped without a compile error, so callers must keep this exact order.
     */
    public RecordEntity(Long _id, String addr_voice_file, String record_language, String title_voice, String sample, String addr_record_text, String addr_translate_file, String translate_language, String title_csv, String addr_translate_text, String date, boolean isRecognize, boolean needRecognASR, boolean needTrans, boolean isSelected, boolean isClickPlay, String recordTime, String playingTime) {
        this._id = _id;
        this.addr_voice_file = addr_voice_file;
        this.record_language = record_language;
        this.title_voice = title_voice;
        this.sample = sample;
        this.addr_record_text = addr_record_text;
        this.addr_translate_file = addr_translate_file;
        this.translate_language = translate_language;
        this.title_csv = title_csv;
        this.addr_translate_text = addr_translate_text;
        this.date = date;
        this.isRecognize = isRecognize;
        this.needRecognASR = needRecognASR;
        this.needTrans = needTrans;
        this.isSelected = isSelected;
        this.isClickPlay = isClickPlay;
        this.recordTime = recordTime;
        this.playingTime = playingTime;
    }

    /**
     * Leaves every reference field null and every flag false.
     */
    public RecordEntity() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long id) {
        this._id = id;
    }

    public String getAddr_voice_file() {
        return this.addr_voice_file;
    }

    public void setAddr_voice_file(String addr_voice_file) {
        this.addr_voice_file = addr_voice_file;
    }

    public String getRecord_language() {
        return this.record_language;
    }

    public void setRecord_language(String record_language) {
        this.record_language = record_language;
    }

    /**
     * Kept as text exactly as supplied; nothing here parses it as a number.
     */
    public String getSample() {
        return this.sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getAddr_record_text() {
        return this.addr_record_text;
    }

    public void setAddr_record_text(String addr_record_text) {
        this.addr_record_text = addr_record_text;
    }

    public String getAddr_translate_file() {
        return this.addr_translate_file;
    }

    public void setAddr_translate_file(String addr_translate_file) {
        this.addr_translate_file = addr_translate_file;
    }

    public String getTranslate_language() {
        return this.translate_language;
    }

    public void setTranslate_language(String translate_language) {
        this.translate_language = translate_language;
    }

    public String getAddr_translate_text() {
        return this.addr_translate_text;
    }

    public void setAddr_translate_text(String addr_translate_text) {
        this.addr_translate_text = addr_translate_text;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Reads the same field as getIsRecognize; setRecognize and setIsRecognize also write that one
     * field.
     */
    public boolean isRecognize() {
        return this.isRecognize;
    }

    public void setRecognize(boolean recognize) {
        this.isRecognize = recognize;
    }

    public boolean isNeedRecognASR() {
        return this.needRecognASR;
    }

    public void setNeedRecognASR(boolean needRecognASR) {
        this.needRecognASR = needRecognASR;
    }

    public boolean isNeedTrans() {
        return this.needTrans;
    }

    public void setNeedTrans(boolean needTrans) {
        this.needTrans = needTrans;
    }

    /**
     * Titles and durations are printed after the flags, not in declaration order; a null String
     * shows as null inside the quotes, the same as the text null would.
     */
    @Override
    public String toString() {
        return "RecordEntity{" +
                "_id=" + _id +
                ", addr_voice_file='" + addr_voice_file + '\'' +
                ", record_language='" + record_language + '\'' +
                ", sample='" + sample + '\'' +
                ", addr_record_text='" + addr_record_text + '\'' +
                ", addr_translate_file='" + addr_translate_file + '\'' +
                ", translate_language='" + translate_language + '\'' +
                ", addr_translate_text='" + addr_translate_text + '\'' +
                ", date='" + date + '\'' +
                ", isRecognize=" + isRecognize +
                ", needRecognASR=" + needRecognASR +
                ", needTrans=" + needTrans +
                ", isSelected=" + isSelected +
                ", isClickPlay=" + isClickPlay +
                ", title_voice='" + title_voice + '\'' +
                ", title_csv='" + title_csv + '\'' +
                ", recordTime='" + recordTime + '\'' +
                ", playingTime='" + playingTime + '\'' +
                '}';
    }

    public boolean getIsRecognize() {
        return this.isRecognize;
    }

    public void setIsRecognize(boolean isRecognize) {
        this.isRecognize = isRecognize;
    }

    /**
     * Second getter for needRecognASR; setNeedRecognASR is the only setter for it.
     */
    public boolean getNeedRecognASR() {
        return this.needRecognASR;
    }

    public boolean getNeedTrans() {
        return this.needTrans;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean getIsSelected() {
        return this.isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getTitle_voice() {
        return title_voice;
    }

    public void setTitle_voice(String title_voice) {
        this.title_voice = title_voice;
    }

    public String getTitle_csv() {
        return title_csv;
    }

    public void setTitle_csv(String title_csv) {
        this.title_csv = title_csv;
    }

    /**
     * isClickPlay, getIsClickPlay and both setters share one field.
     */
    public boolean isClickPlay() {
        return isClickPlay;
    }

    public void setClickPlay(boolean clickPlay) {
        isClickPlay = clickPlay;
    }

    public boolean getIsClickPlay() {
        return this.isClickPlay;
    }

    public void setIsClickPlay(boolean isClickPlay) {
        this.isClickPlay = isClickPlay;
    }

    /**
     * Durations are stored as text as given; this class neither parses nor formats them.
     */
    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getPlayingTime() {
        return playingTime;
    }

    public void setPlayingTime(String playingTime) {
        this.playingTime = playingTime;
    }
}
