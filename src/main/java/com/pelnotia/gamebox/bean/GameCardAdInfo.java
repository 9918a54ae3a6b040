package com.pelnotia.gamebox.bean;

/*
GameCardAdInfo（广告）： cardtype：1 , title：标题 , description：说明文字 , cover：封面图 , icon：图标 , url：连接地址 , from：来源
 */
public class GameCardAdInfo extends GameCardInfo {
    /**
     * Fields of an ad card, whose cardtype is TYPE_GAME_AD (1).
     */
    public String description;
    public String cover;
    public String icon;
    public String url;
    public String from;
    public String title;
}
