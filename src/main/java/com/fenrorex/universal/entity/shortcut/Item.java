/*
 * Parcelable holder of a qid string, a text string, an int type and a list of Multi entries, so
 * instances can be passed through an Android Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order: qid, text, type, multilingual. CREATOR, an ItemCreator,
 * calls that constructor to rebuild instances.
 */
package com.fenrorex.universal.entity.shortcut;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Item implements Parcelable {

    private String qid;
    
    private String text;

    private int type;

    private List<Multi> multilingual;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Multi> getMultilingual() {
        return multilingual;
    }

    public void setMultilingual(List<Multi> multilingual) {
        this.multilingual = multilingual;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Leaves every field at its default (null strings and list, type 0) so callers can fill the
     * item through setters.
     */
    public Item() {
    }

    @Override
    public String toString() {
        return "Item{" +
                "qid='" + qid + '\'' +
                ", text='" + text + '\'' +
                ", type=" + type +
                ", multilingual=" + multilingual +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special objects such as file descriptors are written into the
        // parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qid);
        dest.writeString(text);
        dest.writeInt(type);
        // Changing the order or number of these writes requires the same change in Item(Parcel),
        // or the fields will be read back misaligned.
        dest.writeList(multilingual);
    }

    /**
     * Android looks up this static CREATOR field to rebuild parcelled Item objects; it delegates
     * to ItemCreator.
     */
    public static final Creator<Item> CREATOR = new ItemCreator();

    protected Item(Parcel in) {
        this.qid = in.readString();
        this.text = in.readString();
        this.type = in.readInt();
        // The list is created before readList because readList appends into an existing list. As a
        // result, the rebuilt item always has a non-null list, even one with no entries. Multi's
        // class loader is passed so the entries can be rebuilt.
        this.multilingual = new ArrayList<>();
        in.readList(this.multilingual, Multi.class.getClassLoader());
    }

}
