/*
 * A card that adds a title and a list of GameInfo entries to the inherited cardtype.
 */
package com.pelnotia.gamebox.bean;

import java.util.List;

public class GameCardListInfo extends GameCardInfo {
    public String title;
    public List<GameInfo> lists;
}
