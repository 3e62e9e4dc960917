/*
 * Holds one picture-translation record: source and result image paths, source and translated text,
 * two integer language ids, four integer bounds and a modification time in milliseconds, plus two
 * boolean flags. PictureTransHistoryDao builds it from database rows, and it can pass between
 * Android components as a Parcelable, where writeToParcel and the Parcel constructor must handle
 * fields in the same order. The two flags travel in a Parcel but have no database column.
 */
package com.fenrorex.translate.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureTransHistory implements Parcelable {
    /**
     * Null until the row is inserted; the DAO fills it from the generated row id and treats null
     * as having no key.
     */
    private Long id;

    private String srcImagePath;

    private String dstImagePath;

    private String srcTranText;

    private String dstTranText;

    private int srcLangId;
    private int dstLangId;

    /**
     * The four bounds are plain ints, with no ordering enforced between left and right or between
     * top and bottom.
     */
    private int left;
    private int right;
    private int top;
    private int bottom;

    /**
     * The DAO stores this in a NOT NULL INTEGER column.
     */
    private long modifyTimeMs;

    /**
     * Not set by the twelve-argument constructor and absent from the table, so it starts false and
     * is kept only through setters and Parcel copies.
     */
    private boolean isEditeState;

    private boolean isChecked;

    public PictureTransHistory(Long id, String srcImagePath, String dstImagePath,
            String srcTranText, String dstTranText, int srcLangId, int dstLangId,
            int left, int right, int top, int bottom, long modifyTimeMs) {
        this.id = id;
        this.srcImagePath = srcImagePath;
        this.dstImagePath = dstImagePath;
        this.srcTranText = srcTranText;
        this.dstTranText = dstTranText;
        this.srcLangId = srcLangId;
        this.dstLangId = dstLangId;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.modifyTimeMs = modifyTimeMs;
    }

    /**
     * Leaves id and all strings null and all numbers at zero.
     */
    public PictureTransHistory() {
    }

    /**
     * Copies id, paths, language ids, bounds and time from p; the two translation texts and both
     * flags of this object stay unchanged. Example: if p has srcTranText "a" and this has "b",
     * this still has "b" afterwards.
     */
    public void copy(PictureTransHistory p) {
        this.id = p.id;
        this.srcImagePath = p.srcImagePath;
        this.dstImagePath = p.dstImagePath;
        this.srcLangId = p.srcLangId;
        this.dstLangId = p.dstLangId;
        this.left = p.left;
        this.right = p.right;
        this.top = p.top;
        this.bottom = p.bottom;
        this.modifyTimeMs = p.modifyTimeMs;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSrcImagePath() {
        return srcImagePath;
    }

    public void setSrcImagePath(String srcImagePath) {
        this.srcImagePath = srcImagePath;
    }

    public String getDstImagePath() {
        return dstImagePath;
    }

    public void setDstImagePath(String dstImagePath) {
        this.dstImagePath = dstImagePath;
    }

    public int getSrcLangId() {
        return srcLangId;
    }

    public void setSrcLangId(int srcLangId) {
        this.srcLangId = srcLangId;
    }

    public int getDstLangId() {
        return dstLangId;
    }

    public void setDstLangId(int dstLangId) {
        this.dstLangId = dstLangId;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public long getModifyTimeMs() {
        return modifyTimeMs;
    }

    public void setModifyTimeMs(long modifyTimeMs) {
        this.modifyTimeMs = modifyTimeMs;
    }


    public boolean isEditeState() {
        return isEditeState;
    }

    public void setEditeState(boolean editeState) {
        isEditeState = editeState;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Leaves out both translation texts and both flags.
     */
    @Override
    public String toString() {
        return "PictureTransHistory{" +
                "id=" + id +
                ", srcImagePath='" + srcImagePath + '\'' +
                ", dstImagePath='" + dstImagePath + '\'' +
                ", srcLangId=" + srcLangId +
                ", dstLangId=" + dstLangId +
                ", left=" + left +
                ", right=" + right +
                ", top=" + top +
                ", bottom=" + bottom +
                ", modifyTimeMs=" + modifyTimeMs +
                '}';
    }

    public String getSrcTranText() {
        return srcTranText;
    }

    public void setSrcTranText(String srcTranText) {
        this.srcTranText = srcTranText;
    }

    public String getDstTranText() {
        return dstTranText;
    }

    public void setDstTranText(String dstTranText) {
        this.dstTranText = dstTranText;
    }


    /**
     * Zero, since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the value, so a null id survives the round trip, which
        // writeLong could not do.
        dest.writeValue(this.id);
        dest.writeString(this.srcImagePath);
        dest.writeString(this.dstImagePath);
        dest.writeString(this.srcTranText);
        dest.writeString(this.dstTranText);
        dest.writeInt(this.srcLangId);
        dest.writeInt(this.dstLangId);
        dest.writeInt(this.left);
        dest.writeInt(this.right);
        dest.writeInt(this.top);
        dest.writeInt(this.bottom);
        dest.writeLong(this.modifyTimeMs);
        // Each boolean goes out as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isEditeState ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }


    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<PictureTransHistory> CREATOR = new Parcelable.Creator<PictureTransHistory>() {
        @Override
        public PictureTransHistory createFromParcel(Parcel source) {
            return new PictureTransHistory(source);
        }

        @Override
        public PictureTransHistory[] newArray(int size) {
            return new PictureTransHistory[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering one side shifts every
     * later value.
     */
    protected PictureTransHistory(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.srcImagePath = in.readString();
        this.dstImagePath = in.readString();
        this.srcTranText = in.readString();
        this.dstTranText = in.readString();
        this.srcLangId = in.readInt();
        this.dstLangId = in.readInt();
        this.left = in.readInt();
        this.right = in.readInt();
        this.top = in.readInt();
        this.bottom = in.readInt();
        this.modifyTimeMs = in.readLong();
        this.isEditeState = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
    }
}
