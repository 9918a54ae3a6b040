/*
 * Carries a mineral amount, the beans and url strings and a nested ShareInfo, all as Parcelable
 * data. writeToParcel stores the nested share with writeParcelable, and the constructor restores
 * it with ShareInfo's class loader, in the same order.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognizeSuccessInfo implements Parcelable {

    public int mineral;
    public String beans;
    public String url;
    public ShareInfo share;

    public RecognizeSuccessInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mineral);
        dest.writeString(this.beans);
        dest.writeString(this.url);
        // A null share is written as null and read back as null, so users of this object must
        // check share before they use it.
        dest.writeParcelable(this.share, flags);
    }

    protected RecognizeSuccessInfo(Parcel in) {
        this.mineral = in.readInt();
        this.beans = in.readString();
        this.url = in.readString();
        this.share = in.readParcelable(ShareInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<RecognizeSuccessInfo> CREATOR = new Parcelable.Creator<RecognizeSuccessInfo>() {
        @Override
        public RecognizeSuccessInfo createFromParcel(Parcel source) {
            return new RecognizeSuccessInfo(source);
        }

        @Override
        public RecognizeSuccessInfo[] newArray(int size) {
            return new RecognizeSuccessInfo[size];
        }
    };
}
