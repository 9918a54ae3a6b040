/*
 * Holds one article entry and makes it Parcelable. writeToParcel emits twelve fields, four ints
 * and eight strings, in a fixed order, and the Parcel constructor reads them back in the same
 * sequence.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TopLineInfo implements Parcelable {
    public int id;
    public String url;
    public String share_url;
    public String article_title;
    public String article_author;
    public String article_come;
    public String article_create_time;
    public String article_cover_image;
    public int review_count;
    public int article_type;
    public String article_content;
    public int imageCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these twelve values by position, so a new field must be
        // added at the same position in both methods.
        dest.writeInt(this.id);
        dest.writeString(this.url);
        dest.writeString(this.share_url);
        dest.writeString(this.article_title);
        dest.writeString(this.article_author);
        dest.writeString(this.article_come);
        dest.writeString(this.article_create_time);
        dest.writeString(this.article_cover_image);
        dest.writeInt(this.review_count);
        dest.writeInt(this.article_type);
        dest.writeString(this.article_content);
        dest.writeInt(this.imageCount);
    }

    /**
     * The empty constructor is for building an instance field by field; CREATOR uses the protected
     * Parcel constructor instead.
     */
    public TopLineInfo() {
    }

    protected TopLineInfo(Parcel in) {
        this.id = in.readInt();
        this.url = in.readString();
        this.share_url = in.readString();
        this.article_title = in.readString();
        this.article_author = in.readString();
        this.article_come = in.readString();
        this.article_create_time = in.readString();
        this.article_cover_image = in.readString();
        this.review_count = in.readInt();
        this.article_type = in.readInt();
        this.article_content = in.readString();
        this.imageCount = in.readInt();
    }

    /**
     * CREATOR is the entry point Android looks up to rebuild a TopLineInfo, or an array of them,
     * from a Parcel.
     */
    public static final Parcelable.Creator<TopLineInfo> CREATOR = new Parcelable.Creator<TopLineInfo>() {
        @Override
        public TopLineInfo createFromParcel(Parcel source) {
            return new TopLineInfo(source);
        }

        @Override
        public TopLineInfo[] newArray(int size) {
            return new TopLineInfo[size];
        }
    };
}
