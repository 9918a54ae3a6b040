/*
 * Watches the uplink code text. Once the text reaches 32 characters it asks the activity to query
 * how many coins can be uplinked. When the text is shorter and the count label is showing, it
 * resets canUplinkCount to 0 and hides the label.
 */
package com.pelnotia.gamebox.ui.coin;

import android.text.Editable;
import android.view.View;

import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;

/**
 * 描述：输入上链码时，满足条件查询可上链情况
 */
class LinkCodeTextWatcher extends SimpleTextWatcher {
    final UpLinkActivity activity;

    LinkCodeTextWatcher(UpLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() >= 32) {
            activity.queryCanUplinkCount();
        } else if (activity.canUplinkCoinText.getVisibility() == View.VISIBLE) {
            activity.canUplinkCount = 0;
            activity.canUplinkCoinText.setVisibility(View.GONE);
        }
    }
}
