/*
 * Holds one comment record, with its rating, report, author and like fields, and lets Android pass
 * it between components by flattening it into a Parcel. writeToParcel and the protected Parcel
 * constructor work as a pair: one writes every public field in a fixed sequence and the other
 * reads them back in that same sequence. CREATOR is how the framework reaches that constructor.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicCommentInfo implements Parcelable {

    public int id;
    public int pid;
    public int category_id;
    public int content_id;
    public int rating;
    public String text;
    public int rated_count;
    public int rated_sum;
    public String create_time;
    public int rated_by;
    public int status;
    public int accuse_count;
    public String accuse_history;
    public int accused_status;
    public int accused_at;
    public String nickname;
    public int user_id;
    public String head_img;
    public String someone;
    public int rpy_num;
    public int like_num;
    public int is_like;
    public String review;
    public int review_category;

    /**
     * A no-argument constructor leaves every int at 0 and every String at null, so objects built
     * this way start from those defaults rather than from Parcel data.
     */
    public DynamicCommentInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor, so no special
        // contents flag applies.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional and carries no field names, so this order of 17 ints and 7
        // strings must match the reads in the Parcel constructor exactly. Adding one write here
        // without the matching read there would make every later field, for example nickname, come
        // from the wrong slot.
        dest.writeInt(this.id);
        dest.writeInt(this.pid);
        dest.writeInt(this.category_id);
        dest.writeInt(this.content_id);
        dest.writeInt(this.rating);
        dest.writeString(this.text);
        dest.writeInt(this.rated_count);
        dest.writeInt(this.rated_sum);
        dest.writeString(this.create_time);
        dest.writeInt(this.rated_by);
        dest.writeInt(this.status);
        dest.writeInt(this.accuse_count);
        dest.writeString(this.accuse_history);
        dest.writeInt(this.accused_status);
        dest.writeInt(this.accused_at);
        dest.writeString(this.nickname);
        dest.writeInt(this.user_id);
        dest.writeString(this.head_img);
        dest.writeString(this.someone);
        dest.writeInt(this.rpy_num);
        dest.writeInt(this.like_num);
        dest.writeInt(this.is_like);
        dest.writeString(this.review);
        dest.writeInt(this.review_category);
    }

    protected DynamicCommentInfo(Parcel in) {
        // Reads back in the same sequence that writeToParcel used. It is protected so that outside
        // code rebuilds instances through CREATOR.
        this.id = in.readInt();
        this.pid = in.readInt();
        this.category_id = in.readInt();
        this.content_id = in.readInt();
        this.rating = in.readInt();
        this.text = in.readString();
        this.rated_count = in.readInt();
        this.rated_sum = in.readInt();
        this.create_time = in.readString();
        this.rated_by = in.readInt();
        this.status = in.readInt();
        this.accuse_count = in.readInt();
        this.accuse_history = in.readString();
        this.accused_status = in.readInt();
        this.accused_at = in.readInt();
        this.nickname = in.readString();
        this.user_id = in.readInt();
        this.head_img = in.readString();
        this.someone = in.readString();
        this.rpy_num = in.readInt();
        this.like_num = in.readInt();
        this.is_like = in.readInt();
        this.review = in.readString();
        this.review_category = in.readInt();
    }

    /**
     * Android looks up this static field by name when it rebuilds the object from a Parcel;
     * newArray only allocates a typed array whose slots are null.
     */
    public static final Creator<DynamicCommentInfo> CREATOR = new Creator<DynamicCommentInfo>() {
        @Override
        public DynamicCommentInfo createFromParcel(Parcel source) {
            return new DynamicCommentInfo(source);
        }

        @Override
        public DynamicCommentInfo[] newArray(int size) {
            return new DynamicCommentInfo[size];
        }
    };
}
