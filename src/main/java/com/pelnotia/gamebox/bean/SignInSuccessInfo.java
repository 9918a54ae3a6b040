/*
 * Carries the result of a sign-in as a Parcelable so it can be passed between Android components.
 * Fields are written and read back in one fixed order, and the nested ShareInfo is stored as its
 * own Parcelable.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInSuccessInfo implements Parcelable {
    public int sign_days_count;
    public String now_reward_coin;
    public int now_reward_mineral;
    public int next_reward_mineral;
    public int can_reward_day;
    public String can_reward_coin;
    public String url;
    public ShareInfo share;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly;
        // swapping two lines would shift every later field.
        dest.writeInt(this.sign_days_count);
        dest.writeString(this.now_reward_coin);
        dest.writeInt(this.now_reward_mineral);
        dest.writeInt(this.next_reward_mineral);
        dest.writeInt(this.can_reward_day);
        dest.writeString(this.can_reward_coin);
        dest.writeString(this.url);
        dest.writeParcelable(this.share, flags);
    }

    public SignInSuccessInfo() {
    }

    protected SignInSuccessInfo(Parcel in) {
        this.sign_days_count = in.readInt();
        this.now_reward_coin = in.readString();
        this.now_reward_mineral = in.readInt();
        this.next_reward_mineral = in.readInt();
        this.can_reward_day = in.readInt();
        this.can_reward_coin = in.readString();
        this.url = in.readString();
        // ShareInfo's class loader lets the nested object be rebuilt. A null share is written and
        // read back as null.
        this.share = in.readParcelable(ShareInfo.class.getClassLoader());
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SignInSuccessInfo> CREATOR = new Parcelable.Creator<SignInSuccessInfo>() {
        @Override
        public SignInSuccessInfo createFromParcel(Parcel source) {
            return new SignInSuccessInfo(source);
        }

        @Override
        public SignInSuccessInfo[] newArray(int size) {
            return new SignInSuccessInfo[size];
        }
    };
}
