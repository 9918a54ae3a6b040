/*
 * Data holder comparing now_num with max_num for one named task with an icon and a mineral reward.
 */
package com.pelnotia.gamebox.bean;

public class MineralPowerProgressInfo {

    public String name;

    public String icon;

    public int mineral;

    public int max_num;

    public int now_num;

    public int status;//0未完成 1已完成

}
