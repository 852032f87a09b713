/*
 * Envelope for the JSON "data" array of schedule content items, filled by Gson and carried across
 * a Parcel as a single typed list.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleContentItemCollectionDao implements Parcelable {
    @SerializedName("data")
    private List<ScheduleContentItemDao> data;

    public ScheduleContentItemCollectionDao() {
    }

    protected ScheduleContentItemCollectionDao(Parcel in) {
        // Each element is rebuilt by ScheduleContentItemDao.CREATOR, so that class must be
        // Parcelable with a matching CREATOR; a list written as null is read back as null rather
        // than as an empty list.
        data = in.createTypedArrayList(ScheduleContentItemDao.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<ScheduleContentItemCollectionDao> CREATOR = new Creator<ScheduleContentItemCollectionDao>() {
        @Override
        public ScheduleContentItemCollectionDao createFromParcel(Parcel in) {
            return new ScheduleContentItemCollectionDao(in);
        }

        @Override
        public ScheduleContentItemCollectionDao[] newArray(int size) {
            return new ScheduleContentItemCollectionDao[size];
        }
    };

    public List<ScheduleContentItemDao> getData() {
        return data;
    }

    public void setData(List<ScheduleContentItemDao> data) {
        this.data = data;
    }
}
