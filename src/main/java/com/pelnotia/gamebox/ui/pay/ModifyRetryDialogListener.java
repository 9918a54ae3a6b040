/*
 * Right-button handler for a failed old-password check; it keeps the failed response so it can
 * choose its action by response code.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;

class ModifyRetryDialogListener implements View.OnClickListener {
    final ModifyPayPasswordActivity activity;
    final HttpResponse response;

    ModifyRetryDialogListener(ModifyPayPasswordActivity activity, HttpResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        // Code 2058: let the user enter the old password again; otherwise go to the forgot-password screen
        if (response.code == 2058) {
            // firstPassword is still null, so the next full entry is sent for verification again.
            activity.passwordEdit.clearText();
            UiUtils.showSoftInput(activity.passwordEdit);
        } else {
            // Closes this screen after starting the forgot-password flow, so going back does not
            // return to it.
            AppUtils.startTopActivity(ForgetPayPasswordActivity.class);
            activity.finish();
        }
    }
}
