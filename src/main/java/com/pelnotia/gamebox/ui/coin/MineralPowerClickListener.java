/*
 * Opens the link stored as the clicked view's String tag, using the fragment's context, so each
 * view carries its own target url.
 */
package com.pelnotia.gamebox.ui.coin;

import android.view.View;

import com.pelnotia.gamebox.channel.LinkHelper;

class MineralPowerClickListener implements View.OnClickListener {
    final MineralPowerFragment fragment;

    MineralPowerClickListener(MineralPowerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        LinkHelper.openLink(fragment.getContext(), url, false);
    }
}
