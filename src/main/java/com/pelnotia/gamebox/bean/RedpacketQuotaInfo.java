/*
 * Holds red-packet limits and usage counts plus an authentication type, and defines TYPE_ codes
 * -1, 0 and 1. Its only constructor takes a Parcel, so the class has no no-argument constructor
 * and is normally rebuilt through CREATOR.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RedpacketQuotaInfo implements Parcelable {

    public static final int TYPE_UNKNOW = -1;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_VERIFIED = 1;

    public int r_single_limit;
    public int r_month_limit;
    public int r_unused;
    public int r_used;
    public int authentic_type;
    public double g_used;
    public double g_unused;
    public int g_day_limit;

    /**
     * Reads r_single_limit, r_month_limit, r_unused, r_used and authentic_type in exactly the
     * order writeToParcel writes them, so any change to one method must be copied to the other.
     */
    protected RedpacketQuotaInfo(Parcel in) {
        r_single_limit = in.readInt();
        r_month_limit = in.readInt();
        r_unused = in.readInt();
        r_used = in.readInt();
        authentic_type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(r_single_limit);
        dest.writeInt(r_month_limit);
        dest.writeInt(r_unused);
        dest.writeInt(r_used);
        dest.writeInt(authentic_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedpacketQuotaInfo> CREATOR = new Creator<RedpacketQuotaInfo>() {
        @Override
        public RedpacketQuotaInfo createFromParcel(Parcel in) {
            return new RedpacketQuotaInfo(in);
        }

        @Override
        public RedpacketQuotaInfo[] newArray(int size) {
            return new RedpacketQuotaInfo[size];
        }
    };
}
