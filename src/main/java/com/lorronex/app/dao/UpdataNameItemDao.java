/*
 * Gson parses the "status" and "message" keys into this object, and the Parcel code carries those
 * two values as a byte followed by a string.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The outcome of a profile update: status, and the server's message when it refused.
 */
public class UpdataNameItemDao implements Parcelable {
    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    public UpdataNameItemDao() {
    }

    protected UpdataNameItemDao(Parcel in) {
        // status arrives as a byte: 1 for true and 0 for false; any non-zero byte is read as true.
        status = in.readByte() != 0;
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, status and then message, must match the read order in the Parcel
        // constructor.
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdataNameItemDao> CREATOR = new Creator<UpdataNameItemDao>() {
        @Override
        public UpdataNameItemDao createFromParcel(Parcel in) {
            return new UpdataNameItemDao(in);
        }

        @Override
        public UpdataNameItemDao[] newArray(int size) {
            return new UpdataNameItemDao[size];
        }
    };

    public boolean isStatus() {
        return status;
    }

    /**
     * The setters let an outcome be built locally, for example to hold a message before any server
     * reply.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
