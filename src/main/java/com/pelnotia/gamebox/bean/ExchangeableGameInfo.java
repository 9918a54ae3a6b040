/*
 * Holds a game's id, name and icon strings and moves them through an Android Parcel. writeToParcel
 * writes them in the order id, game_name, icon, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so a field added to one side must be added at the
 * same place on the other.
 */
package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExchangeableGameInfo implements Parcelable {
    public String id;
    public String game_name;
    public String icon;

    protected ExchangeableGameInfo(Parcel in) {
        id = in.readString();
        game_name = in.readString();
        icon = in.readString();
    }

    public static final Creator<ExchangeableGameInfo> CREATOR = new Creator<ExchangeableGameInfo>() {
        @Override
        public ExchangeableGameInfo createFromParcel(Parcel in) {
            return new ExchangeableGameInfo(in);
        }

        @Override
        public ExchangeableGameInfo[] newArray(int size) {
            return new ExchangeableGameInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(game_name);
        dest.writeString(icon);
    }
}
