/*
 * Plain data holder pairing a tag id with its tag name.
 */
package com.pelnotia.gamebox.bean;

public class GameTagInfo {

    public int id;
    public String tag_name;
}
