package com.pelnotia.gamebox.ui.common;

import android.view.View;
import android.webkit.JsResult;

/**
 * Confirm of the page's alert dialog: the page's JsResult is confirmed.
 */
class JsConfirmOkListener implements View.OnClickListener {
    final WebViewFragment.ChromeClient client;
    final JsResult result;

    JsConfirmOkListener(WebViewFragment.ChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        result.confirm();
    }
}
