/*
 * Wraps a single UpdataNameItemDao found under the JSON key data, and parcels it by handing the
 * nested object to that type's own Parcelable code.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UpdateNameCollectionDao implements Parcelable {

    @SerializedName("data")
    private UpdataNameItemDao data;

    public UpdateNameCollectionDao() {
    }

    protected UpdateNameCollectionDao(Parcel in) {
        // The nested type's class loader is needed so the platform can locate its CREATOR; a null
        // written by writeParcelable reads back as null.
        data = in.readParcelable(UpdataNameItemDao.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed through unchanged so the nested item sees the same write context.
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<UpdateNameCollectionDao> CREATOR = new Parcelable.Creator<UpdateNameCollectionDao>() {
        @Override
        public UpdateNameCollectionDao createFromParcel(Parcel source) {
            return new UpdateNameCollectionDao(source);
        }

        @Override
        public UpdateNameCollectionDao[] newArray(int size) {
            return new UpdateNameCollectionDao[size];
        }
    };

    public UpdataNameItemDao getData() {
        return data;
    }

    public void setData(UpdataNameItemDao data) {
        this.data = data;
    }
}
