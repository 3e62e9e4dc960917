package com.fenrorex.intercom.entity;

/**
 * A voice message of a channel (table ICMMESSAGE, see ICMMessageDao) and the body of the push
 * server's chat packets. msgType 0 own, 1 received, 2 time marker, 3 rename notice; audioType 0
 * the original audio, 1 the synthesized translation. The transient fields are screen state only.
 */
public class ICMMessage {
    private Long id;
    private int mid;
    private String gid;
    private String uniqueId;
    private String deviceId;
    private String serialNumber;
    private long sendTime;
    private int msgType;
    private int audioType;
    private String audioUrl;
    private String filePath;
    private int duration;
    private String source;
    private String target;
    private int sourceLang;
    private int targetLang;

    private transient boolean translating;
    private transient boolean playing;
    private transient int editState;
    private transient boolean select;

    public ICMMessage() {
    }

    public ICMMessage(Long id, int mid, String gid, String uniqueId, String deviceId, String serialNumber,
                      long sendTime, int msgType, int audioType, String audioUrl, String filePath,
                      int duration, String source, String target, int sourceLang, int targetLang) {
        this.id = id;
        this.mid = mid;
        this.gid = gid;
        this.uniqueId = uniqueId;
        this.deviceId = deviceId;
        this.serialNumber = serialNumber;
        this.sendTime = sendTime;
        this.msgType = msgType;
        this.audioType = audioType;
        this.audioUrl = audioUrl;
        this.filePath = filePath;
        this.duration = duration;
        this.source = source;
        this.target = target;
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getSourceLang() {
        return sourceLang;
    }

    public void setSourceLang(int sourceLang) {
        this.sourceLang = sourceLang;
    }

    public int getTargetLang() {
        return targetLang;
    }

    public void setTargetLang(int targetLang) {
        this.targetLang = targetLang;
    }

    public boolean isTranslating() {
        return translating;
    }

    public void setTranslating(boolean translating) {
        this.translating = translating;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getEditState() {
        return editState;
    }

    public void setEditState(int editState) {
        this.editState = editState;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
