/*
 * Holds one schedule entry read by Gson from the JSON keys named in the @SerializedName
 * annotations, and lets it travel between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR is the
 * entry point the platform calls to rebuild single instances and arrays. The remaining methods are
 * plain getters and setters with no checks, so any field may be null or zero.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScheduleContentItemDao  implements Parcelable {

    @SerializedName("schedule_id")
    private int scheduleId;
    @SerializedName("schedule_title")
    private String scheduleTitle;
    /**
     * Filled from the JSON key schedule_detail, so the field name and the JSON key differ here.
     */
    @SerializedName("schedule_detail")
    private String scheduleDescription;
    @SerializedName("schedule_link")
    private String scheduleLink;
    @SerializedName("schedule_pic")
    private String scheduleImage;
    @SerializedName("schedule_thumbpic")
    private String scheduleImageThumb;
    @SerializedName("schedule_day")
    private String scheduleDay;
    @SerializedName("schedule_timestart")
    private String scheduleTimeStart;
    @SerializedName("schedule_timeend")
    private String scheduleTimeEnd;
    /**
     * Kept as the raw int from private_status; no meaning is given to its values in this class.
     */
    @SerializedName("private_status")
    private int schedulePrivacy;
    @SerializedName("onair")
    private boolean onAir;

    /**
     * Gson uses a no-argument constructor when one exists, so fields absent from the JSON keep
     * Java defaults: null, 0 or false.
     */
    public ScheduleContentItemDao() {
    }

    /**
     * A Parcel carries no field names, only a sequence of values, so these reads must match
     * writeToParcel one for one. Adding, removing or reordering a field in one method without the
     * other shifts every later value into the wrong field.
     */
    protected ScheduleContentItemDao(Parcel in) {
        scheduleId = in.readInt();
        scheduleTitle = in.readString();
        scheduleDescription = in.readString();
        scheduleLink = in.readString();
        scheduleImage = in.readString();
        scheduleImageThumb = in.readString();
        scheduleDay = in.readString();
        scheduleTimeStart = in.readString();
        scheduleTimeEnd = in.readString();
        schedulePrivacy = in.readInt();
        // Any non-zero byte reads back as true; writeToParcel only ever writes 1 or 0.
        onAir = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scheduleId);
        dest.writeString(scheduleTitle);
        dest.writeString(scheduleDescription);
        dest.writeString(scheduleLink);
        dest.writeString(scheduleImage);
        dest.writeString(scheduleImageThumb);
        dest.writeString(scheduleDay);
        dest.writeString(scheduleTimeStart);
        dest.writeString(scheduleTimeEnd);
        dest.writeInt(schedulePrivacy);
        // A Parcel has no boolean writer used here, so true is stored as byte 1 and false as byte
        // 0.
        dest.writeByte((byte) (onAir ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * The platform finds this field by reflection, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<ScheduleContentItemDao> CREATOR = new Creator<ScheduleContentItemDao>() {
        @Override
        public ScheduleContentItemDao createFromParcel(Parcel in) {
            return new ScheduleContentItemDao(in);
        }

        @Override
        public ScheduleContentItemDao[] newArray(int size) {
            // Returns an array of nulls of the requested size; the platform fills it element by
            // element.
            return new ScheduleContentItemDao[size];
        }
    };

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getScheduleTitle() {
        return scheduleTitle;
    }

    public void setScheduleTitle(String scheduleTitle) {
        this.scheduleTitle = scheduleTitle;
    }

    public String getScheduleDescription() {
        return scheduleDescription;
    }

    public void setScheduleDescription(String scheduleDescription) {
        this.scheduleDescription = scheduleDescription;
    }

    public String getScheduleLink() {
        return scheduleLink;
    }

    public void setScheduleLink(String scheduleLink) {
        this.scheduleLink = scheduleLink;
    }

    public String getScheduleImage() {
        return scheduleImage;
    }

    public void setScheduleImage(String scheduleImage) {
        this.scheduleImage = scheduleImage;
    }

    public String getScheduleImageThumb() {
        return scheduleImageThumb;
    }

    public void setScheduleImageThumb(String scheduleImageThumb) {
        this.scheduleImageThumb = scheduleImageThumb;
    }

    public String getScheduleDay() {
        return scheduleDay;
    }

    public void setScheduleDay(String scheduleDay) {
        this.scheduleDay = scheduleDay;
    }

    public String getScheduleTimeStart() {
        return scheduleTimeStart;
    }

    public void setScheduleTimeStart(String scheduleTimeStart) {
        this.scheduleTimeStart = scheduleTimeStart;
    }

    public String getScheduleTimeEnd() {
        return scheduleTimeEnd;
    }

    public void setScheduleTimeEnd(String scheduleTimeEnd) {
        this.scheduleTimeEnd = scheduleTimeEnd;
    }

    public int getSchedulePrivacy() {
        return schedulePrivacy;
    }

    public void setSchedulePrivacy(int schedulePrivacy) {
        this.schedulePrivacy = schedulePrivacy;
    }

    public boolean isOnAir() {
        return onAir;
    }

    public void setOnAir(boolean onAir) {
        this.onAir = onAir;
    }
}
