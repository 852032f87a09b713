/*
 * Wraps a single on-demand video under the JSON key "data", so a one-item response deserializes
 * into this class rather than into the list envelope, and parcels it as one nested parcelable.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OndemandVideoItemCollectionItemsDao implements Parcelable {
    @SerializedName("data")
    private OndemandVideoItemDao data;

    public OndemandVideoItemCollectionItemsDao() {
    }

    protected OndemandVideoItemCollectionItemsDao(Parcel in) {
        // The video class's loader lets readParcelable find the class named in the parcel; a null
        // written on the other side is read back as null.
        data = in.readParcelable(OndemandVideoItemDao.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OndemandVideoItemCollectionItemsDao> CREATOR = new Creator<OndemandVideoItemCollectionItemsDao>() {
        @Override
        public OndemandVideoItemCollectionItemsDao createFromParcel(Parcel in) {
            return new OndemandVideoItemCollectionItemsDao(in);
        }

        @Override
        public OndemandVideoItemCollectionItemsDao[] newArray(int size) {
            return new OndemandVideoItemCollectionItemsDao[size];
        }
    };

    public OndemandVideoItemDao getData() {
        return data;
    }

    public void setData(OndemandVideoItemDao data) {
        this.data = data;
    }
}
