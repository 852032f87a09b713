/*
 * Envelope for a page of on-demand videos: Gson fills data from the JSON "data" array and items
 * from the "items" object. Parcelling writes the typed list and then the nested object, and the
 * Parcel constructor reads them in that same order.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OndemandVideoItemCollectionDao implements Parcelable {
    @SerializedName("data")
    private List<OndemandVideoItemDao> data;

    @SerializedName("items")
    private ItemCountDao items;

    public OndemandVideoItemCollectionDao() {
    }

    protected OndemandVideoItemCollectionDao(Parcel in) {
        // Elements are built by OndemandVideoItemDao.CREATOR, which reads each video's thirteen
        // fields by position; a list written as null comes back null.
        data = in.createTypedArrayList(OndemandVideoItemDao.CREATOR);
        items = in.readParcelable(ItemCountDao.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
        // The list must come before the nested object here, matching the reads in the constructor;
        // flags are passed on unchanged.
        dest.writeParcelable(items, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OndemandVideoItemCollectionDao> CREATOR = new Creator<OndemandVideoItemCollectionDao>() {
        @Override
        public OndemandVideoItemCollectionDao createFromParcel(Parcel in) {
            return new OndemandVideoItemCollectionDao(in);
        }

        @Override
        public OndemandVideoItemCollectionDao[] newArray(int size) {
            return new OndemandVideoItemCollectionDao[size];
        }
    };

    public List<OndemandVideoItemDao> getData() {
        return data;
    }

    public void setData(List<OndemandVideoItemDao> data) {
        this.data = data;
    }

    public ItemCountDao getItems() {
        return items;
    }

    public void setItems(ItemCountDao items) {
        this.items = items;
    }
}
