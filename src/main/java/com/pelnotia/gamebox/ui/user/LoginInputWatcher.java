/*
 * Shows LoginActivity's pwdToggle view only while the watched field holds text, and hides it with
 * GONE once the field is emptied.
 */
package com.pelnotia.gamebox.ui.user;

import android.text.Editable;
import android.view.View;

import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;

class LoginInputWatcher extends SimpleTextWatcher {
    final LoginActivity activity;

    LoginInputWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        activity.pwdToggle.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
