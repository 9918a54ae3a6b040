/*
 * Fills the sign-in record dialog from the load response. It stores the parsed record, shows the
 * running sign-in count as HTML, formats the reward coins and replaces the adapter's rows with the
 * day chart. A failed load shows a network error and closes the dialog.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.text.Html;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.SignInRecordInfo;

import okhttp3.Call;

class SignInRecordLoadCallback implements HttpRequest.RequestListener {
    final SignInRecordDialog dialog;

    SignInRecordLoadCallback(SignInRecordDialog dialog) {
        this.dialog = dialog;
    }

    public void onSuccess(int requestId, HttpResponse data, Call callback) {
        dialog.recordInfo = data.parseData(SignInRecordInfo.class);
        // The parsed record is stored before this check, so it stays on the dialog even when the
        // views are left alone.
        if (dialog.recordInfo == null || dialog.adapter == null) {
            return;
        }

        dialog.countView.setText(Html.fromHtml(dialog.getString(R.string.durative_sign_in_count,
            dialog.recordInfo.sign_in_count)));
        dialog.formatRewardCoins();
        dialog.adapter.clear();
        dialog.adapter.addAll(dialog.recordInfo.sign_in_chart);
    }

    public void onFailure(int requestId, HttpResponse data, Call callback, Exception e) {
        data.showNetworkError();
        dialog.dismissAllowingStateLoss();
    }
}
