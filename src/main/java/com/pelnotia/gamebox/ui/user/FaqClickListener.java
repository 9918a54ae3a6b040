/*
 * Click handler for GetBackIdCardActivity that opens one fixed help-center FAQ page in
 * WebViewActivity, with the address passed through HttpRequest.serverUrl before it is opened.
 */
package com.pelnotia.gamebox.ui.user;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.ui.common.WebViewActivity;

class FaqClickListener implements View.OnClickListener {
    final GetBackIdCardActivity activity;

    FaqClickListener(GetBackIdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WebViewActivity.openUrl(null, HttpRequest.serverUrl("https://app.example/app.php/HelpCenter/get_faq_info/type/1/faq_id/7.html"));
    }
}
