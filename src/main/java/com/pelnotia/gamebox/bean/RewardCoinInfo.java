/*
 * Plain data holder for a coin reward; its id, coin and status are all strings.
 */
package com.pelnotia.gamebox.bean;

public class RewardCoinInfo {

    public String id;
    public String coin;
    public String status;// 0 待领取  1 已领取
}
