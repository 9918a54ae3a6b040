/*
 * Click listener for the headline search box; any click opens SearchActivity through its start
 * method with the value 1.
 */
package com.pelnotia.gamebox.ui.topline;

import android.view.View;

import com.pelnotia.gamebox.ui.search.SearchActivity;

/**
 * 头条搜索框监听
 */
class SearchClickListener implements View.OnClickListener {
    final TopLineFragment fragment;

    SearchClickListener(TopLineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SearchActivity.start(1);
    }
}
