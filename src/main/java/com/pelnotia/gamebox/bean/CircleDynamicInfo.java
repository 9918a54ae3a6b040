/*
 * Circle post record that can be parcelled. writeToParcel writes its twenty-two fields in
 * declaration order, and the Parcel constructor reads them back in that order. The image list goes
 * through writeStringList and createStringArrayList, and the isHot flag is packed into one byte.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CircleDynamicInfo implements Parcelable {
    public int id;
    public int circle_id;
    public int user_id;
    public int post_type;
    public String post_content;
    /**
     * Parcelled as a string list. On reading, createStringArrayList gives back an ArrayList, or
     * null when null was written.
     */
    public List<String> post_img;
    public int visible_type;
    public int is_display;
    /**
     * Coordinates are kept as strings, not numbers, and cross the parcel unparsed.
     */
    public String lng;
    public String lat;
    public int page_view;
    public int like_num;
    public int comment_num;
    public String create_time;
    public String qz_nickname;//圈子昵称
    public int official;
    public int is_mine;
    public String nickname;
    public String head_img;
    public int is_like;
    public String red_packet_no;
    /**
     * Defaults to false and is written as the last value, a byte of 1 or 0.
     */
    public boolean isHot=false;





    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.circle_id);
        dest.writeInt(this.user_id);
        dest.writeInt(this.post_type);
        dest.writeString(this.post_content);
        dest.writeStringList(this.post_img);
        dest.writeInt(this.visible_type);
        dest.writeInt(this.is_display);
        dest.writeString(this.lng);
        dest.writeString(this.lat);
        dest.writeInt(this.page_view);
        dest.writeInt(this.like_num);
        dest.writeInt(this.comment_num);
        dest.writeString(this.create_time);
        dest.writeString(this.qz_nickname);
        dest.writeInt(this.official);
        dest.writeInt(this.is_mine);
        dest.writeString(this.nickname);
        dest.writeString(this.head_img);
        dest.writeInt(this.is_like);
        dest.writeString(this.red_packet_no);
        // There is no boolean write here, so true becomes byte 1 and false becomes byte 0. The
        // reader treats any non-zero byte as true.
        dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
    }

    public CircleDynamicInfo() {
    }

    protected CircleDynamicInfo(Parcel in) {
        this.id = in.readInt();
        this.circle_id = in.readInt();
        this.user_id = in.readInt();
        this.post_type = in.readInt();
        this.post_content = in.readString();
        // Must sit between post_content and visible_type exactly as it was written, because the
        // list's length prefix and items are read from that position.
        this.post_img = in.createStringArrayList();
        this.visible_type = in.readInt();
        this.is_display = in.readInt();
        this.lng = in.readString();
        this.lat = in.readString();
        this.page_view = in.readInt();
        this.like_num = in.readInt();
        this.comment_num = in.readInt();
        this.create_time = in.readString();
        this.qz_nickname = in.readString();
        this.official = in.readInt();
        this.is_mine = in.readInt();
        this.nickname = in.readString();
        this.head_img = in.readString();
        this.is_like = in.readInt();
        this.red_packet_no = in.readString();
        this.isHot=in.readByte() != 0;
    }

    public static final Creator<CircleDynamicInfo> CREATOR = new Creator<CircleDynamicInfo>() {
        @Override
        public CircleDynamicInfo createFromParcel(Parcel source) {
            return new CircleDynamicInfo(source);
        }

        @Override
        public CircleDynamicInfo[] newArray(int size) {
            return new CircleDynamicInfo[size];
        }
    };
}
