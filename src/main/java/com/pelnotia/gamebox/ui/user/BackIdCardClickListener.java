/*
 * Click handler that passes a tap to the owning activity's submitIdCard, so the submit logic stays
 * in GetBackIdCardActivity.
 */
package com.pelnotia.gamebox.ui.user;

import android.view.View;

class BackIdCardClickListener implements View.OnClickListener {
    final GetBackIdCardActivity activity;

    BackIdCardClickListener(GetBackIdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitIdCard();
    }
}
