/*
 * When the sign-in record dialog closes, hides the fragment's unsigned-in dot view so the
 * indicator goes away once the record has been shown.
 */
package com.pelnotia.gamebox.ui.coin;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.ui.dialog.SignInRecordDialog;

class SignInDialogListener implements SignInRecordDialog.RecordDismissListener {
    final CoinFragment fragment;

    SignInDialogListener(CoinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.hideView(R.id.iv_un_sign_in_dot);
    }
}
