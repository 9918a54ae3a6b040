/*
 * Parcelable description of an app version: two int version numbers followed by the name, download
 * link, description and image strings. Its only constructor reads from a Parcel.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable {
    public int version;
    public int base_version;
    public String version_name;
    public String app_download;
    public String version_desc;
    public String image;

    /**
     * Fields are read in the exact order writeToParcel writes them: version, then base_version,
     * then the four strings.
     */
    protected VersionInfo(Parcel in) {
        version = in.readInt();
        base_version = in.readInt();
        version_name = in.readString();
        app_download = in.readString();
        version_desc = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(base_version);
        dest.writeString(version_name);
        dest.writeString(app_download);
        dest.writeString(version_desc);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this CREATOR to rebuild single instances and arrays.
     */
    public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
