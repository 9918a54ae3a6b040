/*
 * Opens the circle rules page in WebViewActivity, titled with the circle_rule string, at the
 * address serverUrl builds from a fixed rules path.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.ui.common.WebViewActivity;

class CircleRuleClickListener implements View.OnClickListener {

    final CreateCircleActivity activity;

    CircleRuleClickListener(CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WebViewActivity.openUrl(activity.getString(R.string.circle_rule), com.pelnotia.gamebox.base.http.HttpRequest.serverUrl("https://circle.example/app.php/circle/circle_rule"));
    }
}
