/*
 * Click handler that calls clearPassword on its InputPayPasswordDialog, emptying the pay password
 * entered so far when tapped.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final InputPayPasswordDialog dialog;
    DialogCancelClickListener(InputPayPasswordDialog inputPayPasswordDialog) {
        dialog = inputPayPasswordDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.clearPassword();
    }
}
