package com.pelnotia.gamebox.ui.redpacket;

import android.view.View;

import com.pelnotia.gamebox.base.BaseDialogFragment;

/**
 * <p/>
 * 描述：Dismiss
 */
class DismissDialogClickListener implements View.OnClickListener {
    final RedpacketDialogHelper owner;
    final BaseDialogFragment fragment;

    DismissDialogClickListener(RedpacketDialogHelper owner, final BaseDialogFragment fragment1) {
        this.owner = owner;
        this.fragment = fragment1;
    }

    @Override
    public void onClick(View view) {
        // Tapping calls dismiss() on the fragment passed in; with a null fragment the click does
        // nothing.
        if (this.fragment != null) {
            this.fragment.dismiss();
        }

    }
}
