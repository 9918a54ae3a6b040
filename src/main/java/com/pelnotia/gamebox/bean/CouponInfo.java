/*
 * Coupon entry with selection state, a type, payment figures and display strings.
 */
package com.pelnotia.gamebox.bean;

public class CouponInfo {

    public static final int TYPE_REBATE = 3;

    public boolean isSelected;
    public int type;                // 3:返利
    /**
     * need_pay is a float, while discount and coupon_value are strings.
     */
    public float need_pay;
    public String title;
    public String between;        // 使用时间
    public String discount;        // 使用额度
    public String condition;    // 使用范围
    public String status_text;
    public int status;
    public String describe;
    public String coupon_value;

    public String amount;                // 返利使用
    public int id;

    public static final int ID_UNUSE = -99;        // 表示不使用优惠券
}
