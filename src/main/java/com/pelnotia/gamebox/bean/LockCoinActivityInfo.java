/*
 * Describes one activity with its title, time range, unlock type and coin bounds, and makes it
 * Parcelable so that LockCoinInfo can embed it. The write and read methods move four ints and
 * seven strings in the same fixed order. CREATOR connects the framework to the protected Parcel
 * constructor.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LockCoinActivityInfo implements Parcelable {
    public int id;
    public String title;
    public String content;
    public int unlock_type;
    public String start_time;
    public String end_time;
    public int coin_min;
    public int coin_max;
    public String unlock_per;
    public String activity_time;
    public String banner;

    public LockCoinActivityInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and strings are mixed here, so each write must keep both its position and its type
        // in step with the constructor; reading a string slot with readInt would misalign
        // everything after it.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.unlock_type);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeInt(this.coin_min);
        dest.writeInt(this.coin_max);
        dest.writeString(this.unlock_per);
        dest.writeString(this.activity_time);
        dest.writeString(this.banner);
    }

    /**
     * Reads back exactly the sequence written above. It is protected so that building from a
     * Parcel goes through CREATOR.
     */
    protected LockCoinActivityInfo(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.unlock_type = in.readInt();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.coin_min = in.readInt();
        this.coin_max = in.readInt();
        this.unlock_per = in.readString();
        this.activity_time = in.readString();
        this.banner = in.readString();
    }

    /**
     * LockCoinInfo passes this class's loader to readParcelable, which then uses this field to
     * rebuild the nested object.
     */
    public static final Parcelable.Creator<LockCoinActivityInfo> CREATOR = new Parcelable.Creator<LockCoinActivityInfo>() {
        @Override
        public LockCoinActivityInfo createFromParcel(Parcel source) {
            return new LockCoinActivityInfo(source);
        }

        @Override
        public LockCoinActivityInfo[] newArray(int size) {
            return new LockCoinActivityInfo[size];
        }
    };
}
