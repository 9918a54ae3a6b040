/*
 * Banner data that Android can pass between components as a Parcel. writeToParcel writes the seven
 * fields in a fixed sequence. The Parcel constructor, reached through CREATOR, reads them back in
 * that same sequence, because a Parcel carries no field names.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerInfo implements Parcelable {
    // 本地定义的类型
    public static final int TYPE_TO_HEAD_LINE_DETAIL = 1;    // 要前往头条详情页
    public static final int TYPE_TO_LINK = 2;    // 要前往一个链接

    public String title;
    public String cover;
    public String url;
    public String content;
    /**
     * A new banner carries TYPE_TO_LINK here until types is assigned.
     */
    public int types = TYPE_TO_LINK;

    public int loginin;
    public String share_url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.url);
        dest.writeString(this.content);
        dest.writeInt(this.types);
        dest.writeInt(this.loginin);
        dest.writeString(this.share_url);
    }

    public BannerInfo() {
    }

    /**
     * The read order must mirror writeToParcel: the strings title, cover, url and content, then
     * the ints types and loginin, then share_url. Reordering either side shifts every later value.
     */
    protected BannerInfo(Parcel in) {
        this.title = in.readString();
        this.cover = in.readString();
        this.url = in.readString();
        this.content = in.readString();
        this.types = in.readInt();
        this.loginin = in.readInt();
        this.share_url = in.readString();
    }

    public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel source) {
            return new BannerInfo(source);
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };
}
