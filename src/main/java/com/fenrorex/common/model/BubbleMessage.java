package com.fenrorex.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable carrier of a text, a mode type and a shown flag. BroadcastSender puts it into an
 * intent extra.
 */
public class BubbleMessage implements Parcelable {
    private String content;     // 文字内容
    /**
     * Boxed so it can be null, and writeValue and readValue carry that null across the parcel.
     */
    private Integer modelType;  // 模式类型
    private boolean isShow;     // 是否显示

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getModelType() {
        return modelType;
    }

    public void setModelType(Integer modelType) {
        this.modelType = modelType;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor: the string, then
     * the value, then one byte for the boolean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeValue(this.modelType);
        // The boolean travels as one byte, 1 or 0, and reading treats any non-zero byte as true.
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
    }

    public BubbleMessage() {
    }

    protected BubbleMessage(Parcel in) {
        this.content = in.readString();
        // readValue needs a class loader to rebuild the boxed value, so the Integer class's loader
        // is passed.
        this.modelType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isShow = in.readByte() != 0;
    }

    /**
     * Parcel uses this to rebuild single instances and arrays when an intent extra holding the
     * message is read.
     */
    public static final Parcelable.Creator<BubbleMessage> CREATOR = new Parcelable.Creator<BubbleMessage>() {
        @Override
        public BubbleMessage createFromParcel(Parcel source) {
            return new BubbleMessage(source);
        }
        @Override
        public BubbleMessage[] newArray(int size) {
            return new BubbleMessage[size];
        }
    };

    @Override
    public String toString() {
        return "BubbleMessage{" +
                "content='" + content + '\'' +
                ", modelType=" + modelType +
                ", isShow=" + isShow +
                '}';
    }
}
