/*
 * Holds the display data of one red packet, with every field a String, and moves it through a
 * Parcel. All twelve fields are written with writeString and read with readString in the same
 * order. Values such as amount and status therefore stay text and are never parsed here.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketDetailInfo implements Parcelable {

    public String no;
    public String icon;
    public String nickname;
    public String user_number;
    public String circle_name;
    public String circle_number;
    public String message;
    public String amount;
    public String status_text;
    public String status;
    public String overtime;
    public String got;

    public RedPacketDetailInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every slot is a string, so a reordering would not fail on type; it would silently swap
        // values. For example, nickname and icon would trade places if their two writes were
        // swapped.
        dest.writeString(this.no);
        dest.writeString(this.icon);
        dest.writeString(this.nickname);
        dest.writeString(this.user_number);
        dest.writeString(this.circle_name);
        dest.writeString(this.circle_number);
        dest.writeString(this.message);
        dest.writeString(this.amount);
        dest.writeString(this.status_text);
        dest.writeString(this.status);
        dest.writeString(this.overtime);
        dest.writeString(this.got);
    }

    /**
     * Mirrors writeToParcel line for line; a field written as null comes back as null.
     */
    protected RedPacketDetailInfo(Parcel in) {
        this.no = in.readString();
        this.icon = in.readString();
        this.nickname = in.readString();
        this.user_number = in.readString();
        this.circle_name = in.readString();
        this.circle_number = in.readString();
        this.message = in.readString();
        this.amount = in.readString();
        this.status_text = in.readString();
        this.status = in.readString();
        this.overtime = in.readString();
        this.got = in.readString();
    }

    public static final Parcelable.Creator<RedPacketDetailInfo> CREATOR = new Parcelable.Creator<RedPacketDetailInfo>() {
        @Override
        public RedPacketDetailInfo createFromParcel(Parcel source) {
            return new RedPacketDetailInfo(source);
        }

        @Override
        public RedPacketDetailInfo[] newArray(int size) {
            return new RedPacketDetailInfo[size];
        }
    };
}
