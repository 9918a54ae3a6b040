/*
 * Coin record row whose type field has two named values, TYPE_GROUP and TYPE_CHILD; the amounts
 * are strings.
 */
package com.pelnotia.gamebox.bean;

public class CoinRecordInfo {
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CHILD = 1;

    public int type;
    public String icon;
    public String time;
    public String remark;
    public String num;
    public String add;
    public String sub;
}
