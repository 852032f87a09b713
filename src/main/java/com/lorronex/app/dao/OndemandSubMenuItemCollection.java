/*
 * One root menu entry: an id, a name and a description plus a list of sub-menu items, all filled
 * by Gson from JSON. The Parcel constructor and writeToParcel share a fixed order (id, name,
 * description, list) that both sides must keep, and the nested list delegates to each item's own
 * parceling.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OndemandSubMenuItemCollection implements Parcelable {
    @SerializedName("root_id")
    private int rootId;

    @SerializedName("root_name")
    private String rootName;

    @SerializedName("root_detail")
    private String rootDescription;

    /**
     * The JSON key contains a hyphen, which a Java field name cannot, so this annotation is the
     * only way Gson binds "sub-menu" to the field.
     */
    @SerializedName("sub-menu")
    private List<OndemandSubMenuItemDao> subMenu;


    public OndemandSubMenuItemCollection() {
    }

    protected OndemandSubMenuItemCollection(Parcel in) {
        // This order must match writeToParcel below: one int, two strings, then the typed list.
        rootId = in.readInt();
        rootName = in.readString();
        rootDescription = in.readString();
        subMenu = in.createTypedArrayList(OndemandSubMenuItemDao.CREATOR);
    }

    public static final Creator<OndemandSubMenuItemCollection> CREATOR = new Creator<OndemandSubMenuItemCollection>() {
        @Override
        public OndemandSubMenuItemCollection createFromParcel(Parcel in) {
            return new OndemandSubMenuItemCollection(in);
        }

        @Override
        public OndemandSubMenuItemCollection[] newArray(int size) {
            return new OndemandSubMenuItemCollection[size];
        }
    };

    public int getRootId() {
        return rootId;
    }

    public void setRootId(int rootId) {
        this.rootId = rootId;
    }

    public String getRootName() {
        return rootName;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public String getRootDescription() {
        return rootDescription;
    }

    public void setRootDescription(String rootDescription) {
        this.rootDescription = rootDescription;
    }

    public List<OndemandSubMenuItemDao> getSubMenu() {
        return subMenu;
    }

    public void setSubMenu(List<OndemandSubMenuItemDao> subMenu) {
        this.subMenu = subMenu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rootId);
        dest.writeString(rootName);
        dest.writeString(rootDescription);
        // writeTypedList writes the size first, or -1 for a null list, which createTypedArrayList
        // turns back into null.
        dest.writeTypedList(subMenu);
    }
}
