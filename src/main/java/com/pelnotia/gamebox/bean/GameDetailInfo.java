/*
 * Extends GameInfo with data for a detail page; the two nested types each carry only a pair of
 * strings and are held in welfare_list and other_info.
 */
package com.pelnotia.gamebox.bean;

import java.util.List;

public class GameDetailInfo extends GameInfo {

    /**
     * Static nested class, so instances need no enclosing GameDetailInfo and can be created on
     * their own.
     */
    public static class Welfare {
        public String desc;
        public String icon;
    }

    public static class OtherInfo {
        public String l;
        public String r;
    }

    public List<CircleInfo> hot_circles;
    public String from;
    public int screenshot_type;
    public List<String> screenshot;
    public List<Welfare> welfare_list;
    public List<OtherInfo> other_info;
    public int is_collect;
    public int is_bgcc_game;
    public String detail_cover;
    public String introduction;
    public String dev_name;
    public String share_url;
}
