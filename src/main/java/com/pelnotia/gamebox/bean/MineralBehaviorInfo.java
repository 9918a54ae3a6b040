/*
 * Data holder for one behavior entry; isExpand is a boolean beside the data fields and defaults to
 * false.
 */
package com.pelnotia.gamebox.bean;

public class MineralBehaviorInfo {

    public String name;

    public int all_mineral;

    public String describe;

    public String icon;

    public String go_des;

    public String url;//跳转获取地址


    public boolean isExpand;
}
