/*
 * Wraps one live item under the JSON key "data", the single-object counterpart of the list
 * envelope, and passes it through a Parcel as one nested parcelable.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveItemCollectionItemDao implements Parcelable {
    @SerializedName("data")
    private LiveItemDao data;

    public LiveItemCollectionItemDao() {
    }

    protected LiveItemCollectionItemDao(Parcel in) {
        // The class loader lets readParcelable resolve the nested class name that writeParcelable
        // recorded; a null item round-trips as null.
        data = in.readParcelable(LiveItemDao.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are forwarded so the nested item is written under the same context as this
        // wrapper.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveItemCollectionItemDao> CREATOR = new Creator<LiveItemCollectionItemDao>() {
        @Override
        public LiveItemCollectionItemDao createFromParcel(Parcel in) {
            return new LiveItemCollectionItemDao(in);
        }

        @Override
        public LiveItemCollectionItemDao[] newArray(int size) {
            return new LiveItemCollectionItemDao[size];
        }
    };

    public LiveItemDao getData() {
        return data;
    }

    public void setData(LiveItemDao data) {
        this.data = data;
    }
}
