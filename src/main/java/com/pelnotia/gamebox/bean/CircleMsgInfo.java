/*
 * Circle message record covering likes, posts and replies, carried as a Parcel. Its write sequence
 * differs from the field declaration order: it starts with msg_type, like_type and publish_id and
 * ends with remark and rpy_type. The Parcel constructor therefore mirrors writeToParcel line by
 * line, not the field list.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleMsgInfo implements Parcelable {
    public static final int MSG_TYPE_DYNAMIC = 2;
    public static final int MSG_TYPE_REPLY = 3;

    /**
     * Each group of constants shares its prefix with the int field it is named for: like_type,
     * post_type and rpy_type.
     */
    public static final int LIKE_TYPE_DYNAMIC = 1;
    public static final int LIKE_TYPE_COMMENT = 2;
    public static final int LIKE_TYPE_RED_PACKET = 3;

    public static final int POST_TYPE_DYNAMIC = 1;
    public static final int POST_TYPE_RED_PACKET = 2;
    
    public static final int RPY_TYPE_TEXT = 1;
    public static final int RPY_TYPE_JSON = 2;

    /**
     * review_category is declared first but is written near the end, after review.
     */
    public int review_category;
    public int msg_type;

    public int like_type;
    public int pid;
    public int content_id;
    public int post_type;
    /**
     * post_img is a single string here, whereas CircleDynamicInfo keeps a list of strings.
     */
    public String post_img;

    public int publish_id;
    public String post_content;
    public int rpy_user_id;
    public String rpy_nickname;
    public String rpy_head_img;
    public String rpy_content;
    public int review_pid;
    public int rpy_type;
    public String review;
    public String create_time;

    public String remark;

    public CircleMsgInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence here, not the field order above, is the parcel format. Insert any new field
        // at the same position in the constructor below.
        dest.writeInt(this.msg_type);
        dest.writeInt(this.like_type);
        dest.writeInt(this.publish_id);
        dest.writeInt(this.content_id);
        dest.writeInt(this.pid);
        dest.writeInt(this.review_pid);
        dest.writeInt(this.post_type);
        dest.writeString(this.post_img);
        dest.writeString(this.post_content);
        dest.writeString(this.create_time);
        dest.writeInt(this.rpy_user_id);
        dest.writeString(this.rpy_head_img);
        dest.writeString(this.rpy_nickname);
        dest.writeString(this.rpy_content);
        dest.writeString(this.review);
        dest.writeInt(this.review_category);
        dest.writeString(this.remark);
        dest.writeInt(this.rpy_type);
    }

    /**
     * The reads pair with the writes by position. For example, the eighth write is the string
     * post_img, so the eighth read must be readString into post_img.
     */
    protected CircleMsgInfo(Parcel in) {
        this.msg_type = in.readInt();
        this.like_type = in.readInt();
        this.publish_id = in.readInt();
        this.content_id = in.readInt();
        this.pid = in.readInt();
        this.review_pid = in.readInt();
        this.post_type = in.readInt();
        this.post_img = in.readString();
        this.post_content = in.readString();
        this.create_time = in.readString();
        this.rpy_user_id = in.readInt();
        this.rpy_head_img = in.readString();
        this.rpy_nickname = in.readString();
        this.rpy_content = in.readString();
        this.review = in.readString();
        this.review_category = in.readInt();
        this.remark = in.readString();
        this.rpy_type = in.readInt();
    }

    public static final Creator<CircleMsgInfo> CREATOR = new Creator<CircleMsgInfo>() {
        @Override
        public CircleMsgInfo createFromParcel(Parcel source) {
            return new CircleMsgInfo(source);
        }

        @Override
        public CircleMsgInfo[] newArray(int size) {
            return new CircleMsgInfo[size];
        }
    };
}
