/*
 * Forwards a click, such as on the title bar's back button, to the activity's onBackPressed.
 */
package com.pelnotia.gamebox.base;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TitleActivity activity;

    BackClickListener(TitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
