/*
 * Puts a tapped history entry back into the search box, moves the cursor to its end and searches
 * again, which also moves the entry to the front of the history.
 */
package com.pelnotia.gamebox.ui.search;

import android.view.View;
import android.widget.TextView;

class HistoryClickListener implements View.OnClickListener {
    final SearchActivity activity;

    HistoryClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText(((TextView) v).getText());
        activity.searchEdit.setSelection(activity.searchEdit.length());
        activity.doSearch();
    }
}
