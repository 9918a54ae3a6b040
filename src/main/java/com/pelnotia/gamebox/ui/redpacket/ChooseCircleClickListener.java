/*
 * Forwards every click on the view it is attached to to returnSelectedCircle on the
 * ChooseCircleActivity given at construction.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.view.View;

class ChooseCircleClickListener implements View.OnClickListener {
    final ChooseCircleActivity activity;

    ChooseCircleClickListener(ChooseCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnSelectedCircle();
    }
}
