/*
 * Turns a tap on a sign-in day into a sign-in attempt for that position, but only for data rows
 * whose day is marked as claimable.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.view.View;

import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.bean.SignInDayInfo;

class SignInRecordItemClickListener implements HeaderFooterAdapter.OnItemClickListener {
    final SignInRecordDialog dialog;

    SignInRecordItemClickListener(SignInRecordDialog dialog) {
        this.dialog = dialog;
    }

    public void onItemClick(View view, int position) {
        // With seven days loaded, a position such as 7 is past the data list, so the tap is
        // ignored.
        if (position >= dialog.adapter.getDataCount()) {
            return;
        }
        SignInDayInfo info = (SignInDayInfo) dialog.adapter.getItems().get(position);
        if (info.canGet) {
            dialog.signIn(position);
        }
    }
}
