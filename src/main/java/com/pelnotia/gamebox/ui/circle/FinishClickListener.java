/*
 * Finishes the CreateCircleActivity it was built with when any view it is attached to is clicked.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    private final CreateCircleActivity activity;

    FinishClickListener(CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
