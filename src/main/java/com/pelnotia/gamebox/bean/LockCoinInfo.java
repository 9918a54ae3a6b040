/*
 * Carries a lock balance, a free quota, an activity status and an optional nested
 * LockCoinActivityInfo, and can be parceled with the nested object included. writeToParcel stores
 * the nested activity with writeParcelable, and the Parcel constructor restores it with
 * LockCoinActivityInfo's class loader. Both classes must therefore stay Parcelable together.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LockCoinInfo implements Parcelable {

    public static int STATUS_UNLOCK_NORMAL = 1;
    public static int STATUS_UNLOCKED = 0;
    public static int STATUS_DONT_UNLOCK = -1;

    public static int TYPE_UNLOCK_FLEXIBLE = 2;
    public static int TYPE_UNLOCK_FREE = 1;

    public int lock_balance;
    public int free_quota;
    public LockCoinActivityInfo activity_info;
    public int activity_status;

    public LockCoinInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lock_balance);
        dest.writeInt(this.free_quota);
        // writeParcelable writes a null activity_info as null and it comes back as null, so
        // readers must null-check it.
        dest.writeParcelable(this.activity_info, flags);
        dest.writeInt(this.activity_status);
    }

    protected LockCoinInfo(Parcel in) {
        this.lock_balance = in.readInt();
        this.free_quota = in.readInt();
        this.activity_info = in.readParcelable(LockCoinActivityInfo.class.getClassLoader());
        this.activity_status = in.readInt();
    }

    public static final Parcelable.Creator<LockCoinInfo> CREATOR = new Parcelable.Creator<LockCoinInfo>() {
        @Override
        public LockCoinInfo createFromParcel(Parcel source) {
            return new LockCoinInfo(source);
        }

        @Override
        public LockCoinInfo[] newArray(int size) {
            return new LockCoinInfo[size];
        }
    };
}
