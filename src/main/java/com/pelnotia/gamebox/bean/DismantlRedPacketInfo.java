/*
 * Red packet opening details carried as a Parcel. writeToParcel and the Parcel constructor share a
 * sequence that differs from the field declarations: the two flags go first as bytes, then no,
 * icon, name and the rest, ending with amount. Any new field must be added at matching positions
 * in both.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DismantlRedPacketInfo implements Parcelable {
    /**
     * btnVisible starts true and isOutOfDate starts false. Both travel as single bytes, so these
     * defaults hold only until a parcel overwrites them.
     */
    public boolean btnVisible = true;
    public boolean isOutOfDate = false;
    public String icon;
    public String name;
    public String number;
    public String circle_name;
    public String circle_number;
    public String message;
    public String amount;
    public String remark;
    public String user_number;
    public String nickname;
    public String no;
    public int packet_type;
    public String send_time;

    public DismantlRedPacketInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.btnVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOutOfDate ? (byte) 1 : (byte) 0);
        // no is written third even though it is declared among the later strings, and the
        // constructor reads it third as well.
        dest.writeString(this.no);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.number);
        dest.writeString(this.message);
        dest.writeString(this.remark);
        // packet_type is the only int in the parcel, sitting between remark and send_time. Reading
        // it at any other point would misalign the strings around it.
        dest.writeInt(this.packet_type);
        dest.writeString(this.send_time);
        dest.writeString(this.nickname);
        dest.writeString(this.user_number);
        dest.writeString(this.circle_name);
        dest.writeString(this.circle_number);
        dest.writeString(this.amount);
    }

    protected DismantlRedPacketInfo(Parcel in) {
        this.btnVisible = in.readByte() != 0;
        this.isOutOfDate = in.readByte() != 0;
        this.no = in.readString();
        this.icon = in.readString();
        this.name = in.readString();
        this.number = in.readString();
        this.message = in.readString();
        this.remark = in.readString();
        this.packet_type = in.readInt();
        this.send_time = in.readString();
        this.nickname = in.readString();
        this.user_number = in.readString();
        this.circle_name = in.readString();
        this.circle_number = in.readString();
        this.amount = in.readString();
    }

    public static final Creator<DismantlRedPacketInfo> CREATOR = new Creator<DismantlRedPacketInfo>() {
        @Override
        public DismantlRedPacketInfo createFromParcel(Parcel source) {
            return new DismantlRedPacketInfo(source);
        }

        @Override
        public DismantlRedPacketInfo[] newArray(int size) {
            return new DismantlRedPacketInfo[size];
        }
    };
}
