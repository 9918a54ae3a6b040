/*
 * Switches the search screen between suggestions and results as the box text changes. When the
 * text becomes empty it shows whichever of history, hot words and hot tags have content, and hides
 * the results and the clear button; typing the first character shows the clear button again.
 */
package com.pelnotia.gamebox.ui.search;

import android.text.Editable;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;
import com.pelnotia.gamebox.base.util.AppUtils;

class SearchTextWatcher extends SimpleTextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            if (AppUtils.isNotEmpty(activity.history)) {
                activity.historyBox.setVisibility(View.VISIBLE);
            }
            if (AppUtils.isNotEmpty(activity.hotWords)) {
                activity.showView(R.id.box_hot_search);
            }
            if (AppUtils.isNotEmpty(activity.hotTags)) {
                activity.showView(R.id.box_hot_tag);
            }
            activity.searchResultBox.setVisibility(View.GONE);
            activity.clearButton.setVisibility(View.GONE);
        } else if (activity.clearButton.getVisibility() == View.GONE) {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
