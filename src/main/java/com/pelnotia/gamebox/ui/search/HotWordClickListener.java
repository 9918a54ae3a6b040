/*
 * Runs a search for a tapped hot word: the word comes from the row's view tag set in
 * HotWordAdapter.bindItem, goes into the search box with the cursor at its end, and doSearch takes
 * it from there.
 */
package com.pelnotia.gamebox.ui.search;

import android.view.View;

class HotWordClickListener implements View.OnClickListener {
    final SearchActivity.HotWordAdapter adapter;

    HotWordClickListener(SearchActivity.HotWordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.searchEdit.setText(((String) v.getTag()));
        adapter.activity.searchEdit.setSelection(adapter.activity.searchEdit.length());
        adapter.activity.doSearch();
    }
}
