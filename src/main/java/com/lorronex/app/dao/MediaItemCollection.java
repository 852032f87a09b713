/*
 * Gson builds the nested MediaItemDao from the "data" object, and the wrapper passes that item
 * through a Parcel as one nested Parcelable.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the intro's single MediaItemDao under the "data" key.
 */
public class MediaItemCollection implements Parcelable {
    @SerializedName("data")
    private MediaItemDao data;

    public MediaItemCollection() {
    }

    protected MediaItemCollection(Parcel in) {
        // readParcelable needs MediaItemDao's class loader to find its CREATOR; a null data that
        // was written reads back as null.
        data = in.readParcelable(MediaItemDao.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the nested item's class name with it, so the reading side needs
        // no other type information.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItemCollection> CREATOR = new Creator<MediaItemCollection>() {
        @Override
        public MediaItemCollection createFromParcel(Parcel in) {
            return new MediaItemCollection(in);
        }

        @Override
        public MediaItemCollection[] newArray(int size) {
            return new MediaItemCollection[size];
        }
    };

    public MediaItemDao getData() {
        return data;
    }

    public void setData(MediaItemDao data) {
        this.data = data;
    }
}
