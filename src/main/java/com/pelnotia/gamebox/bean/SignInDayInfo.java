/*
 * Holds one day of a sign-in chart with its reward and status, and is Parcelable so that
 * SignInRecordInfo can carry a list of these days. Five fields go through the Parcel in one fixed
 * order.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInDayInfo implements Parcelable {
    public int id;
    public int day;
    public int reward_mineral;
    public String reward_coin;

    public int status;

    /**
     * canGet is neither written nor read, so a copy rebuilt from a Parcel always has it false,
     * whatever the sender held.
     */
    public boolean canGet = false;// 本地使用字段,是否能领取

    public SignInDayInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.day);
        dest.writeInt(this.reward_mineral);
        dest.writeString(this.reward_coin);
        dest.writeInt(this.status);
    }

    protected SignInDayInfo(Parcel in) {
        this.id = in.readInt();
        this.day = in.readInt();
        this.reward_mineral = in.readInt();
        this.reward_coin = in.readString();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<SignInDayInfo> CREATOR = new Parcelable.Creator<SignInDayInfo>() {
        @Override
        public SignInDayInfo createFromParcel(Parcel source) {
            return new SignInDayInfo(source);
        }

        @Override
        public SignInDayInfo[] newArray(int size) {
            return new SignInDayInfo[size];
        }
    };
}
