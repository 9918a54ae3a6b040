/*
 * Represents one image that may exist remotely in two sizes or only as a local file, together with
 * an upload state and a selection flag. getImg picks the single address to display. The Parcel
 * methods copy all seven fields so the object survives being passed between components.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.gamebox.base.util.AppUtils;

public class PhotoInfo implements Parcelable {

    /**
     * state holds these values and starts at STATE_NORMAL; the Parcel constructor overwrites it
     * with whatever was written.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_UPLOAD_ERR = 2;

    public int id;
    public String img;
    public String time;
    public String img_big;
    public String filePath;// 本地图片地址
    public int state = STATE_NORMAL;

    public int isSelected;

    public PhotoInfo() {
    }

    public String getImg() {
        if (AppUtils.isNotEmpty(img_big))
            return img_big;
        else if (AppUtils.isNotEmpty(img))
            return img;
        else if (AppUtils.isNotEmpty(filePath))
            return "file://" + filePath;
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.img);
        dest.writeString(this.time);
        dest.writeString(this.img_big);
        dest.writeString(this.filePath);
        dest.writeInt(this.state);
        dest.writeInt(this.isSelected);
    }

    protected PhotoInfo(Parcel in) {
        this.id = in.readInt();
        this.img = in.readString();
        this.time = in.readString();
        this.img_big = in.readString();
        this.filePath = in.readString();
        this.state = in.readInt();
        this.isSelected = in.readInt();
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel source) {
            return new PhotoInfo(source);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };
}
