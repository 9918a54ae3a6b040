/*
 * Circle detail record passed between Android components as a Parcel. writeToParcel writes the
 * thirteen fields, and the Parcel constructor, which CREATOR calls, rebuilds them. Both use
 * exactly the declaration order: one int, five strings, six ints, then url.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleDetailInfo implements Parcelable {

    /**
     * id is an int while circle_number is a String, so the two identifiers travel through
     * different Parcel calls.
     */
    public int id;
    public String circle_number;
    public String icon;
    public String name;
    public String intro;
    public String notice;
    public int people_number;
    public int post_number;
    public int visible;
    public int official;
    public int master;
    public int have_joined;
    public String url;

    public CircleDetailInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.circle_number);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.intro);
        dest.writeString(this.notice);
        dest.writeInt(this.people_number);
        dest.writeInt(this.post_number);
        dest.writeInt(this.visible);
        dest.writeInt(this.official);
        dest.writeInt(this.master);
        dest.writeInt(this.have_joined);
        dest.writeString(this.url);
    }

    /**
     * Each read must match the type and position of its write. To add a field, insert it at the
     * same spot in both methods, for instance after have_joined and before url, or append it at
     * the end of both.
     */
    protected CircleDetailInfo(Parcel in) {
        this.id = in.readInt();
        this.circle_number = in.readString();
        this.icon = in.readString();
        this.name = in.readString();
        this.intro = in.readString();
        this.notice = in.readString();
        this.people_number = in.readInt();
        this.post_number = in.readInt();
        this.visible = in.readInt();
        this.official = in.readInt();
        this.master = in.readInt();
        this.have_joined = in.readInt();
        this.url = in.readString();
    }

    public static final Creator<CircleDetailInfo> CREATOR = new Creator<CircleDetailInfo>() {
        @Override
        public CircleDetailInfo createFromParcel(Parcel source) {
            return new CircleDetailInfo(source);
        }

        @Override
        public CircleDetailInfo[] newArray(int size) {
            return new CircleDetailInfo[size];
        }
    };
}
