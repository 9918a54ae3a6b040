/*
 * Makes a back button on the create-circle screen act like the system back key by calling the
 * activity's onBackPressed.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

class CreateCircleBackListener implements View.OnClickListener {
    final CreateCircleActivity activity;

    CreateCircleBackListener(CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
