/*
 * Linear layout manager that refuses vertical scrolling, so the contact list nested inside a
 * letter row does not scroll on its own.
 */
package com.pelnotia.gamebox.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

class NoScrollLayoutManager extends LinearLayoutManager {
    final SelectableAdapter letterAdapter;

    NoScrollLayoutManager(SelectableAdapter letterAdapter, Context context) {
        super(context);
        this.letterAdapter = letterAdapter;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
