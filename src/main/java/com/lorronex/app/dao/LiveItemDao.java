/*
 * Describes one live entry as Gson maps it from JSON: an id, a title, two image strings, a long
 * description, a mobile stream string, and integer fields for status, privacy and view count.
 * Parcel support writes these nine fields as a flat sequence of ints and strings with no tags, so
 * the reader recovers each value purely by its position.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveItemDao implements Parcelable {
    /**
     * Gson leaves an int field at 0 when its key is missing from the JSON, so liveId, liveStatus,
     * livePrivacy and liveViewCount cannot tell an absent key from a real zero.
     */
    @SerializedName("live_id")
    private int liveId;

    @SerializedName("live_title")
    private String liveTitle;

    @SerializedName("live_pic")
    private String liveImage;

    @SerializedName("live_thumbpic")
    private String liveImageThumb;

    @SerializedName("live_fulldetail")
    private String liveLongDescription;

    /**
     * The JSON key "live_mobile" fills liveStreamUrl; renaming the field does not affect parsing,
     * but changing the annotation changes which JSON value is read.
     */
    @SerializedName("live_mobile")
    private String liveStreamUrl;

    @SerializedName("live_status")
    private int liveStatus;

    @SerializedName("private_status")
    private int livePrivacy;

    @SerializedName("live_viewcount")
    private int liveViewCount;

    public LiveItemDao() {
    }

    protected LiveItemDao(Parcel in) {
        // Reads must follow the exact order of writeToParcel: one int, five strings, then three
        // ints. Adding or moving a field on only one side misaligns every later read, so
        // liveStatus and the fields after it would receive the wrong values.
        liveId = in.readInt();
        liveTitle = in.readString();
        liveImage = in.readString();
        liveImageThumb = in.readString();
        liveLongDescription = in.readString();
        liveStreamUrl = in.readString();
        liveStatus = in.readInt();
        livePrivacy = in.readInt();
        liveViewCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the strings may be null; writeString records the null so the reader gets null
        // back, not an empty string.
        dest.writeInt(liveId);
        dest.writeString(liveTitle);
        dest.writeString(liveImage);
        dest.writeString(liveImageThumb);
        dest.writeString(liveLongDescription);
        dest.writeString(liveStreamUrl);
        dest.writeInt(liveStatus);
        dest.writeInt(livePrivacy);
        dest.writeInt(liveViewCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveItemDao> CREATOR = new Creator<LiveItemDao>() {
        @Override
        public LiveItemDao createFromParcel(Parcel in) {
            return new LiveItemDao(in);
        }

        @Override
        public LiveItemDao[] newArray(int size) {
            return new LiveItemDao[size];
        }
    };

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getLiveImage() {
        return liveImage;
    }

    public void setLiveImage(String liveImage) {
        this.liveImage = liveImage;
    }

    public String getLiveImageThumb() {
        return liveImageThumb;
    }

    public void setLiveImageThumb(String liveImageThumb) {
        this.liveImageThumb = liveImageThumb;
    }

    public String getLiveLongDescription() {
        return liveLongDescription;
    }

    public void setLiveLongDescription(String liveLongDescription) {
        this.liveLongDescription = liveLongDescription;
    }

    public String getLiveStreamUrl() {
        return liveStreamUrl;
    }

    public void setLiveStreamUrl(String liveStreamUrl) {
        this.liveStreamUrl = liveStreamUrl;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getLivePrivacy() {
        return livePrivacy;
    }

    public void setLivePrivacy(int livePrivacy) {
        this.livePrivacy = livePrivacy;
    }

    public int getLiveViewCount() {
        return liveViewCount;
    }

    public void setLiveViewCount(int liveViewCount) {
        this.liveViewCount = liveViewCount;
    }
}
