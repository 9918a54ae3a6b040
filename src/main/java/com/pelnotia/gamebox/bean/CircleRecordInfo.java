/*
 * Circle application record that can be parcelled. Its eight fields are written and read in
 * declaration order, with self and status as the last two ints.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleRecordInfo implements Parcelable {
    /**
     * The STATUS constants name values of status: applying, applied and refused.
     */
    public static final int STATUS_APPLYING = 1;
    public static final int STATUS_APPLIED = 2;
    public static final int STATUS_REFUSED = 3;

    /**
     * Named value for the self field; no other self value has a constant here.
     */
    public static final int SELF_MY = 1;

    public int id;
    public String icon;
    public String name;
    public String number;
    public String remark;
    public String time;
    public int self;
    public int status;

    public CircleRecordInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.number);
        dest.writeString(this.remark);
        dest.writeString(this.time);
        dest.writeInt(this.self);
        dest.writeInt(this.status);
    }

    /**
     * Mirrors writeToParcel: int id, five strings, then self and status. For example, a record
     * written with status 3 reads back with status equal to STATUS_REFUSED.
     */
    protected CircleRecordInfo(Parcel in) {
        this.id = in.readInt();
        this.icon = in.readString();
        this.name = in.readString();
        this.number = in.readString();
        this.remark = in.readString();
        this.time = in.readString();
        this.self = in.readInt();
        this.status = in.readInt();
    }

    public static final Creator<CircleRecordInfo> CREATOR = new Creator<CircleRecordInfo>() {
        @Override
        public CircleRecordInfo createFromParcel(Parcel source) {
            return new CircleRecordInfo(source);
        }

        @Override
        public CircleRecordInfo[] newArray(int size) {
            return new CircleRecordInfo[size];
        }
    };
}
