/*
 * Click handler that starts RealnameRecognizeActivity through AppUtils.startTopActivity on each
 * tap, giving the coin pay screen a route to real-name recognition.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.user.RealnameRecognizeActivity;

class RealnameClickListener implements View.OnClickListener {
    final CoinPayActivity activity;

    RealnameClickListener(CoinPayActivity coinPayActivity) {
        activity = coinPayActivity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.startTopActivity(RealnameRecognizeActivity.class);
    }
}
