package com.pelnotia.gamebox.bean;

/**
 * Plain holder. amount is a string and max is an int.
 */
public class RedPacketTakeInfo {

    public String name;//玩家昵称
    public String number;//玩家编号
    public String icon;//玩家头像
    public String time;//玩家领取时间
    public String amount;//领取金额
    public int max;//是否领取最多
}
