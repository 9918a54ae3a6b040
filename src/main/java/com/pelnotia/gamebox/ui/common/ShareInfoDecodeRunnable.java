package com.pelnotia.gamebox.ui.common;

import com.pelnotia.gamebox.base.util.GsonUtils;
import com.pelnotia.gamebox.bean.ShareInfo;

/**
 * Reads the page's share JSON into a ShareInfo and opens the share panel with it. Text that does
 * not parse opens nothing.
 */
class ShareInfoDecodeRunnable implements Runnable {
    final WebViewFragment.JsBridge bridge;
    final String share;

    ShareInfoDecodeRunnable(WebViewFragment.JsBridge bridge, String share) {
        this.bridge = bridge;
        this.share = share;
    }

    @Override
    public void run() {
        ShareInfo info = GsonUtils.fromJson(share, ShareInfo.class);
        if (info == null) {
            return;
        }
        ShareFragment.builder().setShareInfo(info).show();
    }
}
