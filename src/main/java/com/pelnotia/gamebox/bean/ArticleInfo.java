/*
 * Plain article record with a cover, a URL and a linked GameInfo, and no behaviour.
 */
package com.pelnotia.gamebox.bean;

public class ArticleInfo {
    public String cover;
    public GameInfo game_info;
    public String url;
}
