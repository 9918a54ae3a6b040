/*
 * Click handler that sets the fragment's unloginPending flag and then launches LoginActivity for
 * the fragment's account; the flag is set before the launch call.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.view.View;

import com.pelnotia.gamebox.ui.user.LoginActivity;

class PayTypeLoginClickListener implements View.OnClickListener {
    final SelPayTypeFragment fragment;

    PayTypeLoginClickListener(SelPayTypeFragment selPayTypeFragment) {
        fragment = selPayTypeFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.unloginPending = true;
        LoginActivity.launch(fragment.account);
    }

}
