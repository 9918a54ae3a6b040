/*
 * Parcelable result of an unlock: a coin amount, a URL and an optional ShareInfo, written and read
 * back in that order.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UnLockSuccessInfo implements Parcelable {
    public int unlock_coin;
    public String url;
    public ShareInfo share;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.unlock_coin);
        dest.writeString(this.url);
        // The nested ShareInfo is written with the same flags, and the constructor restores it
        // with ShareInfo's class loader.
        dest.writeParcelable(this.share, flags);
    }

    public UnLockSuccessInfo() {
    }

    protected UnLockSuccessInfo(Parcel in) {
        this.unlock_coin = in.readInt();
        this.url = in.readString();
        this.share = in.readParcelable(ShareInfo.class.getClassLoader());
    }

    /**
     * Android rebuilds single instances and arrays through this CREATOR.
     */
    public static final Parcelable.Creator<UnLockSuccessInfo> CREATOR = new Parcelable.Creator<UnLockSuccessInfo>() {
        @Override
        public UnLockSuccessInfo createFromParcel(Parcel source) {
            return new UnLockSuccessInfo(source);
        }

        @Override
        public UnLockSuccessInfo[] newArray(int size) {
            return new UnLockSuccessInfo[size];
        }
    };
}
