/*
 * Click listener for the single red packet screen that opens the same FAQ list page in
 * WebViewActivity as the multiple packet one. The stored SendRedPacketActivity is not read by the
 * click.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;

import com.pelnotia.gamebox.ui.common.WebViewActivity;

/**
 * <p/>
 * 描述：问题点击
 */
class OpenSingleFaqClickListener implements View.OnClickListener {
    final SendRedPacketActivity activity;

    OpenSingleFaqClickListener(SendRedPacketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WebViewActivity.openUrl(null, HttpRequest.serverUrl("https://help.example/app.php/HelpCenter/get_faq_list"));
    }
}
