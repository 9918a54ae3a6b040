/*
 * Maps each bottom tab radio button id to its pager index, from 0 for the game tab up to 4 for the
 * mine tab, keyed by int ids without boxing.
 */
package com.pelnotia.gamebox.ui;

import android.util.SparseIntArray;

import com.pelnotia.gamebox.R;

class MainTabIdMap extends SparseIntArray {

    final MainActivity mainActivity;

    MainTabIdMap(MainActivity mainActivity, int initialCapacity) {
        super(initialCapacity);
        this.mainActivity = mainActivity;

        put(R.id.rb_game, 0);
        put(R.id.rb_topline, 1);
        put(R.id.rb_coin, 2);
        put(R.id.rb_circle, 3);
        put(R.id.rb_mine, 4);
    }
}
