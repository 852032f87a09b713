/*
 * Gson fills the fields from the JSON keys named in @SerializedName, and the Parcelable members
 * carry the object between components. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them: code, messages, status, token, then the four member fields.
 */
package com.lorronex.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A login or info answer: code 0 and the member's fields on success, another code with messages
 * when refused. status is false once the server no longer accepts the token.
 */
public class AuthenicationItemDao implements Parcelable {
    @SerializedName("code")
    private int code;

    @SerializedName("messages")
    private String messages;

    @SerializedName("status")
    private boolean status;

    @SerializedName("member_token")
    private String memberToken;

    @SerializedName("member_name")
    private String memberName;

    @SerializedName("member_address")
    private String memberAddress;

    @SerializedName("member_email")
    private String memberEmail;

    @SerializedName("member_phone")
    private String memberPhone;

    /**
     * Gson uses this no-argument constructor before it sets the fields.
     */
    public AuthenicationItemDao() {
    }

    /**
     * A Parcel holds values without names, so reordering only this method or only writeToParcel
     * would misread every field that follows.
     */
    protected AuthenicationItemDao(Parcel in) {
        code = in.readInt();
        messages = in.readString();
        // status travels as a byte: true is written as 1, false as 0, and any non-zero byte reads
        // back as true.
        status = in.readByte() != 0;
        memberToken = in.readString();
        memberName = in.readString();
        memberAddress = in.readString();
        memberEmail = in.readString();
        memberPhone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(messages);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(memberToken);
        dest.writeString(memberName);
        dest.writeString(memberAddress);
        dest.writeString(memberEmail);
        dest.writeString(memberPhone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild the object from a Parcel, for example when it is read out of
     * an intent extra.
     */
    public static final Creator<AuthenicationItemDao> CREATOR = new Creator<AuthenicationItemDao>() {
        @Override
        public AuthenicationItemDao createFromParcel(Parcel in) {
            return new AuthenicationItemDao(in);
        }

        @Override
        public AuthenicationItemDao[] newArray(int size) {
            return new AuthenicationItemDao[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getMessages() {
        return messages;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMemberToken() {
        return memberToken;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberAddress() {
        return memberAddress;
    }

    public String getMemberEmail() {
        return memberEmail;
    }

    public String getMemberPhone() {
        return memberPhone;
    }
}
