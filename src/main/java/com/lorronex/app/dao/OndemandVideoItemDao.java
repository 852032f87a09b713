/*
 * One on-demand video as mapped from JSON: an integer id, nine string fields covering title, short
 * and full descriptions, two images, a video link, a YouTube reference, a publish date and a
 * document, then integer fields for view count, privacy and recommendation. Every string is kept
 * exactly as received, and the publish date is not parsed into a date type. The Parcel constructor
 * and writeToParcel move the thirteen values as a flat positional sequence, so both must list them
 * in the same order and with the same types.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OndemandVideoItemDao implements Parcelable {
    /**
     * A missing "video_id" leaves 0 here, as it does for the other int fields, so 0 cannot be told
     * apart from an absent value.
     */
    @SerializedName("video_id")
    private int videoId;

    @SerializedName("video_title")
    private String videoTitle;

    /**
     * "video_shortdetail" and "video_fulldetail" are bound to videoDescription and
     * videoDescriptionLong; the annotations, not the field names, decide which JSON value each
     * field receives.
     */
    @SerializedName("video_shortdetail")
    private String videoDescription;

    @SerializedName("video_fulldetail")
    private String videoDescriptionLong;

    @SerializedName("video_thumbpic")
    private String videoImageThumb;

    @SerializedName("video_pic")
    private String videoImage;

    @SerializedName("video_video")
    private String videoUrl;

    @SerializedName("video_youtube")
    private String videoOnYoutube;

    /**
     * Kept as the raw JSON string; no parsing or validation happens in this class.
     */
    @SerializedName("video_date_publish")
    private String videoDatePublished;

    @SerializedName("video_doc")
    private String videoDoc;

    @SerializedName("video_viewcount")
    private int videoViewCount;

    @SerializedName("private_status")
    private int videoPrivacy;

    @SerializedName("recommend_status")
    private int videoRecommend;

    public OndemandVideoItemDao() {
    }

    protected OndemandVideoItemDao(Parcel in) {
        // Reads one int, nine strings, then three ints, matching writeToParcel. If a new string
        // were written after videoDoc but not read here, videoViewCount would be taken from that
        // string's slot and every value after it would shift.
        videoId = in.readInt();
        videoTitle = in.readString();
        videoDescription = in.readString();
        videoDescriptionLong = in.readString();
        videoImageThumb = in.readString();
        videoImage = in.readString();
        videoUrl = in.readString();
        videoOnYoutube = in.readString();
        videoDatePublished = in.readString();
        videoDoc = in.readString();
        videoViewCount = in.readInt();
        videoPrivacy = in.readInt();
        videoRecommend = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written with a null marker, so a missing title or link comes back as
        // null after unparceling, not as an empty string.
        dest.writeInt(videoId);
        dest.writeString(videoTitle);
        dest.writeString(videoDescription);
        dest.writeString(videoDescriptionLong);
        dest.writeString(videoImageThumb);
        dest.writeString(videoImage);
        dest.writeString(videoUrl);
        dest.writeString(videoOnYoutube);
        dest.writeString(videoDatePublished);
        dest.writeString(videoDoc);
        dest.writeInt(videoViewCount);
        dest.writeInt(videoPrivacy);
        dest.writeInt(videoRecommend);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform calls createFromParcel to rebuild a video, and the list envelope passes this
     * CREATOR to createTypedArrayList to build each element.
     */
    public static final Creator<OndemandVideoItemDao> CREATOR = new Creator<OndemandVideoItemDao>() {
        @Override
        public OndemandVideoItemDao createFromParcel(Parcel in) {
            return new OndemandVideoItemDao(in);
        }

        @Override
        public OndemandVideoItemDao[] newArray(int size) {
            return new OndemandVideoItemDao[size];
        }
    };

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public String getVideoDescriptionLong() {
        return videoDescriptionLong;
    }

    public void setVideoDescriptionLong(String videoDescriptionLong) {
        this.videoDescriptionLong = videoDescriptionLong;
    }

    public String getVideoImageThumb() {
        return videoImageThumb;
    }

    public void setVideoImageThumb(String videoImageThumb) {
        this.videoImageThumb = videoImageThumb;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoOnYoutube() {
        return videoOnYoutube;
    }

    public void setVideoOnYoutube(String videoOnYoutube) {
        this.videoOnYoutube = videoOnYoutube;
    }

    public String getVideoDatePublished() {
        return videoDatePublished;
    }

    public void setVideoDatePublished(String videoDatePublished) {
        this.videoDatePublished = videoDatePublished;
    }

    public String getVideoDoc() {
        return videoDoc;
    }

    public void setVideoDoc(String videoDoc) {
        this.videoDoc = videoDoc;
    }

    public int getVideoViewCount() {
        return videoViewCount;
    }

    public void setVideoViewCount(int videoViewCount) {
        this.videoViewCount = videoViewCount;
    }

    public int getVideoPrivacy() {
        return videoPrivacy;
    }

    public void setVideoPrivacy(int videoPrivacy) {
        this.videoPrivacy = videoPrivacy;
    }

    public int getVideoRecommend() {
        return videoRecommend;
    }

    public void setVideoRecommend(int videoRecommend) {
        this.videoRecommend = videoRecommend;
    }
}
