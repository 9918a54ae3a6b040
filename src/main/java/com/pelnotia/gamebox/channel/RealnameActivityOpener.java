/*
 * Click listener for the confirm button of the real-name prompt. onClick starts the real-name
 * recognition activity through AppUtils.startTopActivity and does not use the view argument.
 */
package com.pelnotia.gamebox.channel;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.user.RealnameRecognizeActivity;

class RealnameActivityOpener implements View.OnClickListener {
    final RealnameRecognizer recognizer;

    RealnameActivityOpener(RealnameRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void onClick(View v) {
        AppUtils.startTopActivity(RealnameRecognizeActivity.class);
    }
}
