/*
 * Top-level menu envelope: Gson fills data from the JSON "data" array, each element being a root
 * menu entry with its own sub-menu list. The whole tree is parcelled by delegating to each
 * element's writeToParcel.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OndemandMenuCollection implements Parcelable {
    @SerializedName("data")
    private List<OndemandSubMenuItemCollection> data;

    public OndemandMenuCollection() {
    }

    protected OndemandMenuCollection(Parcel in) {
        // Rebuilds each root entry through its CREATOR; a list written as null comes back null, so
        // getData may return null after unparceling.
        data = in.createTypedArrayList(OndemandSubMenuItemCollection.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OndemandMenuCollection> CREATOR = new Creator<OndemandMenuCollection>() {
        @Override
        public OndemandMenuCollection createFromParcel(Parcel in) {
            return new OndemandMenuCollection(in);
        }

        @Override
        public OndemandMenuCollection[] newArray(int size) {
            return new OndemandMenuCollection[size];
        }
    };

    public List<OndemandSubMenuItemCollection> getData() {
        return data;
    }

    public void setData(List<OndemandSubMenuItemCollection> data) {
        this.data = data;
    }
}
