/*
 * Coin page data: balance, price, power and a list of coin amounts per category, each held in a
 * nested GetCoinInfo.
 */
package com.pelnotia.gamebox.bean;

import java.util.List;

public class CoinPageInfo {
    /**
     * The CATEGORY constants sit beside the category_id field of GetCoinInfo.
     */
    public static final int CATEGORY_GAME = 4;
    public static final int CATEGORY_CIRCLE = 5;
    public static final int CATEGORY_TOPLINE = 7;


    public long balance;

    public String price;

    public int up_link;

    public long power;

    public List<GetCoinInfo> beans_list;

    public static class GetCoinInfo{
        public int category_id;

        public long coin;

        public String category_name;
    }
}
