/*
 * Web page screen with a share action. It reuses WebViewActivity but turns the close icon into a
 * share button that opens a ShareFragment built from the intent's "shareInfo" extra.
 */
package com.pelnotia.gamebox.ui.common;

import android.os.Bundle;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.bean.ShareInfo;

public class ShareWebActivity extends WebViewActivity {
    private ShareInfo shareInfo;
    private ShareFragment shareFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewData(R.id.iv_close, R.drawable.ic_share);
        shareInfo = getIntent().getParcelableExtra("shareInfo");
        // Without share data the screen finishes.
        if (shareInfo == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // The fragment is built on the first tap and reused on later taps.
            if (shareFragment == null) {
                ShareFragment.ShareBuilder sb = ShareFragment.builder();
                sb.setShareInfo(shareInfo);
                shareFragment = sb.build();
            }
            shareFragment.showSelf();
        } else {
            super.onClick(v);
        }
    }

}
