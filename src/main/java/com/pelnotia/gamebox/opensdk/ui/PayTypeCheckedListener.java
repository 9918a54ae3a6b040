/*
 * Passes the pay channel chosen in a CheckGroup on to SelPayTypeFragment.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.widget.CompoundButton;

import com.pelnotia.gamebox.base.view.CheckGroup;

class PayTypeCheckedListener implements CheckGroup.CheckedChangeListener {
    final SelPayTypeFragment fragment;

    PayTypeCheckedListener(SelPayTypeFragment selPayTypeFragment) {
        fragment = selPayTypeFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Calls with z false are dropped, so onPayChannelChanged only sees the button that became
        // checked.
        if (!z) {
            return;
        }
        fragment.onPayChannelChanged(compoundButton);
    }
}
