/*
 * VIP reward data: title, coin and mineral amounts as strings, and share data.
 */
package com.pelnotia.gamebox.bean;

public class VipRewardInfo {
    public String title;
    public String reward_coin;
    public String reward_mineral;
    public ShareInfo share;
}
