/*
 * Click listener that opens the help FAQ list in WebViewActivity, with the address passed through
 * HttpRequest.serverUrl. The stored activity is not read by the click.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;

import com.pelnotia.gamebox.ui.common.WebViewActivity;

/**
 * <p/>
 * 描述：多人红包问题
 */
class OpenMultipleFaqClickListener implements View.OnClickListener {
    final SendMultipleRedPacketActivity activity;

    OpenMultipleFaqClickListener(SendMultipleRedPacketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WebViewActivity.openUrl(null, HttpRequest.serverUrl("https://help.example/app.php/HelpCenter/get_faq_list"));
    }
}
