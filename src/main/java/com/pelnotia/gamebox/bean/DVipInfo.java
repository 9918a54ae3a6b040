package com.pelnotia.gamebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A diamond VIP tier on sale, with its price in yuan and what it grants.
 */
public class DVipInfo {
    public int id;
    public String dia_vip_name;
    public float price;
    public long last_time;
    public String max_bro_price;
    public String month_bro_price;
    public String red_packet_fee_discount;
    public String mineral_addition;
    public String background;

    /**
     * A coupon for buying a tier: discount is the percentage paid, e.g. 90 takes 10% off.
     */
    public static class Discount implements Parcelable {
        public static final Creator<Discount> CREATOR = new Creator<Discount>() {
            @Override
            public Discount createFromParcel(Parcel in) {
                Discount discount = new Discount();
                discount.id = in.readInt();
                discount.title = in.readString();
                discount.discount = in.readInt();
                discount.isSelected = in.readByte() != 0;
                return discount;
            }

            @Override
            public Discount[] newArray(int size) {
                return new Discount[size];
            }
        };

        public int id;
        public String title;
        public int discount;
        public boolean isSelected;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeInt(discount);
            dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        }
    }
}
