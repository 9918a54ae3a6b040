/*
 * Ranking row with a name and a balance kept as a string, not a number.
 */
package com.pelnotia.gamebox.bean;

public class CoinRankInfo {
    public String name;
    public String balance;
}
