/*
 * Circle member entry that can be parcelled. Its five fields are written and read in declaration
 * order, with the isSelected flag stored as one byte.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleMemberInfo implements Parcelable {
    public static final int ID_ADD_MEMBER = -1;

    public int user_id;
    public String nickname;
    public int master;
    public String head_img;
    /**
     * Starts unselected. The selection state is parcelled too, so it survives being passed to
     * another component.
     */
    public boolean isSelected = false;

    public CircleMemberInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.user_id);
        dest.writeString(this.nickname);
        dest.writeInt(this.master);
        dest.writeString(this.head_img);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected CircleMemberInfo(Parcel in) {
        this.user_id = in.readInt();
        this.nickname = in.readString();
        this.master = in.readInt();
        this.head_img = in.readString();
        // Any non-zero byte reads as selected, matching the 1 or 0 that writeToParcel emits.
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<CircleMemberInfo> CREATOR = new Creator<CircleMemberInfo>() {
        @Override
        public CircleMemberInfo createFromParcel(Parcel source) {
            return new CircleMemberInfo(source);
        }

        @Override
        public CircleMemberInfo[] newArray(int size) {
            return new CircleMemberInfo[size];
        }
    };
}
