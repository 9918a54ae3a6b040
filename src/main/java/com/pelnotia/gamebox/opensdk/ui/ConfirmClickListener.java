/*
 * Click handler that calls showPasswordDialog on its CoinPayActivity, so confirming a payment
 * moves the user on to pay password entry.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final CoinPayActivity activity;

    ConfirmClickListener(CoinPayActivity coinPayActivity) {
        activity = coinPayActivity;
    }

    @Override
    public void onClick(View view) {
        activity.showPasswordDialog();
    }
}
