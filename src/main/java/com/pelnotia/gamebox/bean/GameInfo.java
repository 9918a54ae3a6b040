/*
 * Base game record that GameDetailInfo extends; it holds the name, icon, package and download
 * data, with the score kept as a String.
 */
package com.pelnotia.gamebox.bean;

import java.util.List;

public class GameInfo {

    public String cover;
    public String down_url;
    public String game_score;
    public int id;
    public String pack_name;
    public String version;
    public String icon;
    public int dow_num;
    public String game_name;
    public String features;// 特色
    public List<String> game_tags;
}
