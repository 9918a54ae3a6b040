/*
 * Plain data holder for one record, with its valid and creation times kept as strings.
 */
package com.pelnotia.gamebox.bean;

public class MineralRecordInfo {

    public String behavior_name;

    public String icon;

    public int behavior_count;

    public String valid_time;

    public String create_time;

}
