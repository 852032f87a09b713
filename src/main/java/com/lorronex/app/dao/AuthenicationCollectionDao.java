/*
 * Wraps the single object under the JSON key "data" so Gson can deserialize a response envelope
 * into it, and carries that object through Android Parcels. The Parcel constructor and
 * writeToParcel must handle the same content, and CREATOR is the entry point the platform uses to
 * rebuild the wrapper.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AuthenicationCollectionDao implements Parcelable {
    @SerializedName("data")
    private AuthenicationItemDao dao;

    public AuthenicationCollectionDao() {
    }

    protected AuthenicationCollectionDao(Parcel in) {
        // readParcelable needs the item class's loader to resolve the class written into the
        // parcel; a null dao written by writeToParcel is read back as null.
        dao = in.readParcelable(AuthenicationItemDao.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(dao, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthenicationCollectionDao> CREATOR = new Creator<AuthenicationCollectionDao>() {
        @Override
        public AuthenicationCollectionDao createFromParcel(Parcel in) {
            return new AuthenicationCollectionDao(in);
        }

        @Override
        public AuthenicationCollectionDao[] newArray(int size) {
            return new AuthenicationCollectionDao[size];
        }
    };

    public AuthenicationItemDao getDao() {
        return dao;
    }

    public void setDao(AuthenicationItemDao dao) {
        this.dao = dao;
    }
}
