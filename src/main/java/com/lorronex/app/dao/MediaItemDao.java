/*
 * Holds a media entry's two string fields, read by Gson from "media_url" and "media_type", and
 * carries them across a Parcel.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MediaItemDao implements Parcelable {
    @SerializedName("media_url")
    private String mediaUrl;

    @SerializedName("media_type")
    private String mediaType;

    public MediaItemDao() {
    }

    protected MediaItemDao(Parcel in) {
        // Read order mirrors writeToParcel, URL first and then type. Both are strings, so a swap
        // on one side would not fail at runtime but would silently exchange the two values.
        mediaUrl = in.readString();
        mediaType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaUrl);
        dest.writeString(mediaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItemDao> CREATOR = new Creator<MediaItemDao>() {
        @Override
        public MediaItemDao createFromParcel(Parcel in) {
            return new MediaItemDao(in);
        }

        @Override
        public MediaItemDao[] newArray(int size) {
            return new MediaItemDao[size];
        }
    };

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
}
