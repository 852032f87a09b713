/*
 * Gson parses each sub-menu from sub_id and sub_name. MainActivity.onMenuOndeamndClicked places it
 * whole in VideoOndemandActivity's intent under "dao", and this Parcel code carries it across.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One sub-menu of a root menu; its id is the category whose videos are listed.
 */
public class OndemandSubMenuItemDao implements Parcelable {
    @SerializedName("sub_id")
    private int subId;

    @SerializedName("sub_name")
    private String subName;

    public OndemandSubMenuItemDao() {
    }

    /**
     * Reads the id and then the name, the same order in which writeToParcel writes them; swapping
     * either side alone would misread both fields.
     */
    protected OndemandSubMenuItemDao(Parcel in) {
        subId = in.readInt();
        subName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subId);
        dest.writeString(subName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OndemandSubMenuItemDao> CREATOR = new Creator<OndemandSubMenuItemDao>() {
        @Override
        public OndemandSubMenuItemDao createFromParcel(Parcel in) {
            return new OndemandSubMenuItemDao(in);
        }

        @Override
        public OndemandSubMenuItemDao[] newArray(int size) {
            return new OndemandSubMenuItemDao[size];
        }
    };

    public int getSubId() {
        return subId;
    }

    /**
     * The setters let a sub-menu be built in code as well as parsed from JSON.
     */
    public void setSubId(int subId) {
        this.subId = subId;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }
}
