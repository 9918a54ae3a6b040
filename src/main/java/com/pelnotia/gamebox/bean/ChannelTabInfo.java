/*
 * Channel tab data made parcelable. writeToParcel and the Parcel constructor move the six fields
 * as int, string, int, int, int, int, in one fixed sequence that both sides must keep.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelTabInfo implements Parcelable {
    /**
     * Named value for the id field that marks the recommend tab.
     */
    public static final int TAB_RECOMMEND_ID = -1;

    public int id;
    public String name;
    public int sorts;
    public int status;
    public int isSubscribe = 0;
    public int diff;

    public ChannelTabInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.sorts);
        dest.writeInt(this.status);
        dest.writeInt(this.isSubscribe);
        dest.writeInt(this.diff);
    }

    /**
     * Values come back in write order. For example, name is the second value and a string, so
     * reading it with readInt would throw off every field after it.
     */
    protected ChannelTabInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.sorts = in.readInt();
        this.status = in.readInt();
        this.isSubscribe = in.readInt();
        this.diff = in.readInt();
    }

    public static final Creator<ChannelTabInfo> CREATOR = new Creator<ChannelTabInfo>() {
        @Override
        public ChannelTabInfo createFromParcel(Parcel source) {
            return new ChannelTabInfo(source);
        }

        @Override
        public ChannelTabInfo[] newArray(int size) {
            return new ChannelTabInfo[size];
        }
    };
}
