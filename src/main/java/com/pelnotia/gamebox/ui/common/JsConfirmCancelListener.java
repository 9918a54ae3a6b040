package com.pelnotia.gamebox.ui.common;

import android.view.View;
import android.webkit.JsResult;

/**
 * Cancel of the page's alert dialog: the page's JsResult is cancelled.
 */
class JsConfirmCancelListener implements View.OnClickListener {
    final WebViewFragment.ChromeClient client;
    final JsResult result;

    JsConfirmCancelListener(WebViewFragment.ChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        result.cancel();
    }
}
