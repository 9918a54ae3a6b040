/*
 * Image sharing. shareImage skips a share that has no image url; otherwise it starts
 * ShareImageDownloader as a concurrent task. That task fills in the local image path and then
 * calls showShareDialog, which opens the share sheet in direct-share mode.
 */
package com.pelnotia.gamebox.channel;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.ShareInfo;
import com.pelnotia.gamebox.ui.common.ShareFragment;

public class ShareHelper {
    /**
     * 分享图片
     */
    public static void shareImage(ShareInfo shareInfo) {
        if (AppUtils.isEmpty(shareInfo.imageUrl)) return;
        HttpRequest.executeConcurrent(new ShareImageDownloader(shareInfo));
    }

    static void showShareDialog(ShareInfo info) {
        ShareFragment.ShareBuilder builder = new ShareFragment.ShareBuilder();
        builder.setDirectShare(true);
        builder.setShareInfo(info);
        builder.show();
    }
}
