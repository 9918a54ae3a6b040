package com.pelnotia.gamebox.ui.common;

import android.view.View;
import android.webkit.JsResult;

/**
 * Confirm of the page's confirm dialog: the page's JsResult is confirmed.
 */
class JsAlertOkListener implements View.OnClickListener {
    final WebViewFragment.ChromeClient client;
    final JsResult result;

    JsAlertOkListener(WebViewFragment.ChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        result.confirm();
    }
}
