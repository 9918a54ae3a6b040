/*
 * Sorts string map entries by key with String.compareTo, which is case-sensitive and character by
 * character, so "Price" sorts before "price"; values never affect the order.
 */
package com.pelnotia.gamebox.opensdk.ui;

import java.util.Comparator;
import java.util.Map;

class EntryKeyComparator implements Comparator<Map.Entry<String, String>> {
    final CoinPayActivity activity;

    EntryKeyComparator(CoinPayActivity coinPayActivity) {
        activity = coinPayActivity;
    }

    @Override
    public int compare(Map.Entry<String, String> entry, Map.Entry<String, String> entry1) {
        return entry.getKey().compareTo(entry1.getKey());
    }
}
