/*
 * Holds one int that Gson reads from the "last" key and carries it through a Parcel as a single
 * int.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "items" object of a paged list. last is the server's total, not the size of one page.
 */
public class ItemCountDao implements Parcelable {
    @SerializedName("last")
    private int last;

    public ItemCountDao() {
    }

    /**
     * Reads back the single int that writeToParcel writes, so the two must stay in step.
     */
    protected ItemCountDao(Parcel in) {
        last = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(last);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemCountDao> CREATOR = new Creator<ItemCountDao>() {
        @Override
        public ItemCountDao createFromParcel(Parcel in) {
            return new ItemCountDao(in);
        }

        @Override
        public ItemCountDao[] newArray(int size) {
            return new ItemCountDao[size];
        }
    };

    public int getLast() {
        return last;
    }

    /**
     * Lets the total be replaced after parsing without building a new object.
     */
    public void setLast(int last) {
        this.last = last;
    }
}
