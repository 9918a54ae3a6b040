/*
 * One entry of VIP growth history: points, creation time and remark.
 */
package com.pelnotia.gamebox.bean;

public class VipGrowthRecordInfo {
    public int id;
    public String points;
    public String create_time;
    public String remark;
}
