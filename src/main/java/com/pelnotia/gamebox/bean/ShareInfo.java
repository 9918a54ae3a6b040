/*
 * Describes what to share and where: a title, text, url, image path or url, a target platform code
 * and two flags. It is Parcelable, writing five strings, two ints and a byte and reading them back
 * in the same order. The title starts from the app_name resource through ResUtils, so creating an
 * instance needs that resource to resolve.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.ResUtils;

public class ShareInfo implements Parcelable {

    /**
     * shareType defaults to PLATFORM_TYPE_QQ_ZONE, which is 4.
     */
    public static final int PLATFORM_TYPE_QQ = 1;
    public static final int PLATFORM_TYPE_WECHAT = 2;
    public static final int PLATFORM_TYPE_WECHAT_CIRCLE = 3;
    public static final int PLATFORM_TYPE_QQ_ZONE = 4;


    /**
     * Field initializers also run in the Parcel constructor, so ResUtils is called there too
     * before the read value replaces title.
     */
    public String title = ResUtils.getString(R.string.app_name);
    public String text;
    public String url;
    public String imagePath;
    public String imageUrl;
    public int shareType = PLATFORM_TYPE_QQ_ZONE;
    public int type;// 0 loading 1 手动
    public boolean isDirectShare;// 是否直接分享

    public ShareInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.url);
        dest.writeString(this.imagePath);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.shareType);
        dest.writeInt(this.type);
        // The boolean is stored as a byte. The reader treats only 1 as true, so any other byte
        // reads back as false.
        dest.writeByte(this.isDirectShare ? (byte) 1 : (byte) 0);
    }

    protected ShareInfo(Parcel in) {
        this.title = in.readString();
        this.text = in.readString();
        this.url = in.readString();
        this.imagePath = in.readString();
        this.imageUrl = in.readString();
        this.shareType = in.readInt();
        this.type = in.readInt();
        this.isDirectShare = in.readByte() == 1;
    }

    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
