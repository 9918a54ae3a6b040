/*
 * Holds one like entry with its user details and lets Android move it between components through a
 * Parcel. writeToParcel writes two ints and then four strings, and the protected constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LikeInfo implements Parcelable {
    public int id;
    public int rpy_user_id;
    public String create_time;
    public String nickname;
    public String head_img;
    public String signature;

    public LikeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel has no field names, so changing this order without changing the constructor's
        // reads the same way would shift every field that follows.
        dest.writeInt(this.id);
        dest.writeInt(this.rpy_user_id);
        dest.writeString(this.create_time);
        dest.writeString(this.nickname);
        dest.writeString(this.head_img);
        dest.writeString(this.signature);
    }

    protected LikeInfo(Parcel in) {
        this.id = in.readInt();
        this.rpy_user_id = in.readInt();
        this.create_time = in.readString();
        this.nickname = in.readString();
        this.head_img = in.readString();
        this.signature = in.readString();
    }

    public static final Creator<LikeInfo> CREATOR = new Creator<LikeInfo>() {
        @Override
        public LikeInfo createFromParcel(Parcel source) {
            return new LikeInfo(source);
        }

        @Override
        public LikeInfo[] newArray(int size) {
            return new LikeInfo[size];
        }
    };
}
