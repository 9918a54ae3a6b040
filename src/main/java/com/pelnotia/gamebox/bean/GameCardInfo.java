package com.pelnotia.gamebox.bean;

/*
cardtype结构:
GameCardListInfo（列表）： cardtype：3 , title：标题 , lists：数组
GameCardAdInfo（广告）： cardtype：1 , title：标题 , description：说明文字 , cover：封面图 , icon：图标 , url：连接地址 , from：来源
 */
public class GameCardInfo {
    public static final int TYPE_GAME_AD = 1;//广告
    public static final int TYPE_GAME_INFO = 2;//游戏
    public static final int TYPE_GAME_LIST = 3;//列表
    public static final int TYPE_GAME_INFO_FULL = 4;
    public static final int TYPE_GAME_NGC = 5;

    /**
     * Holds one of the TYPE_ constants; it tells which subclass's fields apply, e.g. 3 for
     * GameCardListInfo.
     */
    public int cardtype; //5 :NGCard卡片相关信息
}
