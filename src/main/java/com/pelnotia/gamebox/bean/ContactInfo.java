/*
 * Phone contact that can be parcelled, with a status of normal, invited or joined and an index
 * letter. getLetter derives the letter from the name's pinyin on each call. The parcel carries
 * name, phone, letter, status and isSelected, but not the head bitmap.
 */
package com.pelnotia.gamebox.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.text.PinyinFormatter;
import com.pelnotia.gamebox.text.StringHelper;

public class ContactInfo implements Parcelable {
    public static final int STATE_NORMAL = 0;    // 没有邀请过，也没有加入
    public static final int STATE_INVITED = 1;    // 已近邀请
    public static final int STATE_JOINED = 2;    // 已经加入了

    public String name;
    public String phone;
    private String letter;
    public int status = STATE_NORMAL;       // 1:已近邀请 2:已经加入
    public boolean isSelected = false;
    /**
     * Not written to the parcel, so head is null in a ContactInfo rebuilt through CREATOR.
     */
    public Bitmap head;

    /**
     * Recomputes letter from name on every call and overwrites the field. When
     * AppUtils.isEmpty(name) holds, name itself is first set to "#". The result is the first
     * character of the PinyinFormatter output, upper-cased.
     */
    public String getLetter() {
        if (AppUtils.isEmpty(name)) name = "#";
        letter = StringHelper.firstChar(PinyinFormatter.getInstance().format(name)).toUpperCase();
        return letter;
    }

    public ContactInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.letter);
        dest.writeInt(this.status);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected ContactInfo(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.letter = in.readString();
        this.status = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel source) {
            return new ContactInfo(source);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
