/*
 * Closes the owning DynamicDetailActivity by calling finish() on it whenever the attached view is
 * clicked.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final DynamicDetailActivity activity;

    CloseClickListener(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
