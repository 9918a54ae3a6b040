/*
 * Circle summary that can be passed as a Parcel. writeToParcel and the Parcel constructor move its
 * twelve fields in one shared sequence, starting with the string number and ending with
 * post_number.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleInfo implements Parcelable {
    public static final int STATUS_PASS = 2;

    /**
     * number is a string kept apart from the int id, and it is the first value in the parcel.
     */
    public String number;
    public int official;
    public int verify;
    public int top;
    public int apply_status;
    public int id;

    public String name;
    public String intro;
    public String icon;
    public int is_joined;
    public int people_number;
    public int post_number;

    public CircleInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
        dest.writeInt(this.official);
        dest.writeInt(this.verify);
        dest.writeInt(this.top);
        dest.writeInt(this.apply_status);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.intro);
        dest.writeString(this.icon);
        dest.writeInt(this.is_joined);
        dest.writeInt(this.people_number);
        dest.writeInt(this.post_number);
    }

    /**
     * Reads the same types in the same places as writeToParcel: a string, five ints, three
     * strings, three ints. A read of the wrong type at any point shifts all later fields.
     */
    protected CircleInfo(Parcel in) {
        this.number = in.readString();
        this.official = in.readInt();
        this.verify = in.readInt();
        this.top = in.readInt();
        this.apply_status = in.readInt();
        this.id = in.readInt();
        this.name = in.readString();
        this.intro = in.readString();
        this.icon = in.readString();
        this.is_joined = in.readInt();
        this.people_number = in.readInt();
        this.post_number = in.readInt();
    }

    public static final Creator<CircleInfo> CREATOR = new Creator<CircleInfo>() {
        @Override
        public CircleInfo createFromParcel(Parcel source) {
            return new CircleInfo(source);
        }

        @Override
        public CircleInfo[] newArray(int size) {
            return new CircleInfo[size];
        }
    };
}
