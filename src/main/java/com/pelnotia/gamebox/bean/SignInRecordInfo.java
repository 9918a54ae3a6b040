/*
 * Summarizes sign-in counts and today's flag together with a list of SignInDayInfo entries, and is
 * Parcelable with that list included. writeList stores each entry. The Parcel constructor reads
 * the entries back with SignInDayInfo's class loader so they can be rebuilt.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SignInRecordInfo implements Parcelable {

    public int sign_in_count;
    public int sign_in_days;
    public int is_sign_today;
    public List<SignInDayInfo> sign_in_chart;

    public SignInRecordInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sign_in_count);
        dest.writeInt(this.sign_in_days);
        dest.writeInt(this.is_sign_today);
        dest.writeList(this.sign_in_chart);
    }

    protected SignInRecordInfo(Parcel in) {
        this.sign_in_count = in.readInt();
        this.sign_in_days = in.readInt();
        this.is_sign_today = in.readInt();
        // The list is created before readList fills it, so after unparceling sign_in_chart is
        // always a non-null list.
        this.sign_in_chart = new ArrayList<SignInDayInfo>();
        in.readList(this.sign_in_chart, SignInDayInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SignInRecordInfo> CREATOR = new Parcelable.Creator<SignInRecordInfo>() {
        @Override
        public SignInRecordInfo createFromParcel(Parcel source) {
            return new SignInRecordInfo(source);
        }

        @Override
        public SignInRecordInfo[] newArray(int size) {
            return new SignInRecordInfo[size];
        }
    };
}
