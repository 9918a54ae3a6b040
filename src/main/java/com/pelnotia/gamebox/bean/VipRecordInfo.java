package com.pelnotia.gamebox.bean;

/**
 * One diamond VIP pledge: amounts borrowed and redeemed, what may still be redeemed, and until
 * when.
 */
public class VipRecordInfo {
    public int loan_sum;
    public int redeem_sum;
    public int redeem_quota;
    public long expires_in;
    public String dia_vip_expires;
    public String vip_level;
}
