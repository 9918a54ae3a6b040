/*
 * Click handler that closes the owning GetBackIdCardActivity by calling its finish method whenever
 * the attached view is tapped.
 */
package com.pelnotia.gamebox.ui.user;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final GetBackIdCardActivity activity;

    FinishClickListener(GetBackIdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
