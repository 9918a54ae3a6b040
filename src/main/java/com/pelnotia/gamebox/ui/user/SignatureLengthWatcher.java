/*
 * Updates EditNickAndSexActivity's remaining-character counter after every edit of the signature
 * field.
 */
package com.pelnotia.gamebox.ui.user;

import android.text.Editable;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;

class SignatureLengthWatcher extends SimpleTextWatcher {
    final EditNickAndSexActivity activity;

    SignatureLengthWatcher(EditNickAndSexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Remaining characters out of 30
        int i = 30 - activity.signatureEdit.length();
        // The count comes from signatureEdit, not from the editable passed in; with 12 characters
        // typed, the label shows 18.
        activity.setViewData(R.id.tv_left_count, i + "");
    }
}
