package com.fenrorex.intercom.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An intercom channel (table ICMCHANNEL, see ICMChannelDao); also the body of the push server's
 * channel replies and the "ICMChannel" extra passed between the intercom screens.
 */
public class ICMChannel implements Parcelable {
    private Long id;
    private String gid;
    private String gname;
    private String deviceId;
    private int languageId;
    private int channelIndex;
    private String serialNumber;
    private String invitationCode;
    /** seconds the invitation code stays valid */
    private int validity;
    private int count;
    private int mute;
    /** expiry of the invitation code, in ms */
    private long timestamp;
    private boolean unRead;
    private String deviceIdOwner;

    public ICMChannel() {
    }

    public ICMChannel(Long id, String gid, String gname, String deviceId, int languageId, int channelIndex,
                      String serialNumber, String invitationCode, int validity, int count, int mute,
                      long timestamp, boolean unRead, String deviceIdOwner) {
        this.id = id;
        this.gid = gid;
        this.gname = gname;
        this.deviceId = deviceId;
        this.languageId = languageId;
        this.channelIndex = channelIndex;
        this.serialNumber = serialNumber;
        this.invitationCode = invitationCode;
        this.validity = validity;
        this.count = count;
        this.mute = mute;
        this.timestamp = timestamp;
        this.unRead = unRead;
        this.deviceIdOwner = deviceIdOwner;
    }

    protected ICMChannel(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        gid = in.readString();
        gname = in.readString();
        deviceId = in.readString();
        languageId = in.readInt();
        channelIndex = in.readInt();
        serialNumber = in.readString();
        invitationCode = in.readString();
        validity = in.readInt();
        count = in.readInt();
        mute = in.readInt();
        timestamp = in.readLong();
        unRead = in.readByte() != 0;
        deviceIdOwner = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(gid);
        dest.writeString(gname);
        dest.writeString(deviceId);
        dest.writeInt(languageId);
        dest.writeInt(channelIndex);
        dest.writeString(serialNumber);
        dest.writeString(invitationCode);
        dest.writeInt(validity);
        dest.writeInt(count);
        dest.writeInt(mute);
        dest.writeLong(timestamp);
        dest.writeByte((byte) (unRead ? 1 : 0));
        dest.writeString(deviceIdOwner);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ICMChannel> CREATOR = new Creator<ICMChannel>() {
        @Override
        public ICMChannel createFromParcel(Parcel in) {
            return new ICMChannel(in);
        }

        @Override
        public ICMChannel[] newArray(int size) {
            return new ICMChannel[size];
        }
    };

    /** Takes every value of the other channel except the database id. */
    public void copy(ICMChannel c) {
        gid = c.gid;
        gname = c.gname;
        deviceId = c.deviceId;
        languageId = c.languageId;
        channelIndex = c.channelIndex;
        serialNumber = c.serialNumber;
        invitationCode = c.invitationCode;
        validity = c.validity;
        count = c.count;
        mute = c.mute;
        timestamp = c.timestamp;
        unRead = c.unRead;
        deviceIdOwner = c.deviceIdOwner;
    }

    /** Takes the channel's own settings (mute, language) of the other channel. */
    public void copyConfig(ICMChannel c) {
        mute = c.mute;
        languageId = c.languageId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getUnRead() {
        return unRead;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public String getDeviceIdOwner() {
        return deviceIdOwner;
    }

    public void setDeviceIdOwner(String deviceIdOwner) {
        this.deviceIdOwner = deviceIdOwner;
    }
}
