/*
 * Holds a JSON envelope with a "data" list of live items and an "items" object, both filled by
 * Gson through the annotations, and flattens them into a Parcel. writeToParcel writes the list
 * first and the count object second, and the Parcel constructor reads them back in that same
 * order; swapping either side breaks unparceling.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveItemCollectionDao implements Parcelable {
    @SerializedName("data")
    private List<LiveItemDao> data;

    @SerializedName("items")
    private ItemCountDao items;

    public LiveItemCollectionDao() {
    }

    protected LiveItemCollectionDao(Parcel in) {
        // createTypedArrayList builds each element through LiveItemDao.CREATOR; a list written as
        // null is read back as null rather than as an empty list.
        data = in.createTypedArrayList(LiveItemDao.CREATOR);
        items = in.readParcelable(ItemCountDao.class.getClassLoader());
    }

    public static final Creator<LiveItemCollectionDao> CREATOR = new Creator<LiveItemCollectionDao>() {
        @Override
        public LiveItemCollectionDao createFromParcel(Parcel in) {
            return new LiveItemCollectionDao(in);
        }

        @Override
        public LiveItemCollectionDao[] newArray(int size) {
            return new LiveItemCollectionDao[size];
        }
    };

    public List<LiveItemDao> getData() {
        return data;
    }

    public void setData(List<LiveItemDao> data) {
        this.data = data;
    }

    public ItemCountDao getItems() {
        return items;
    }

    public void setItems(ItemCountDao items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(data);
        // The second parameter carries the write flags, which are passed on unchanged to the
        // nested object.
        parcel.writeParcelable(items, i);
    }
}
