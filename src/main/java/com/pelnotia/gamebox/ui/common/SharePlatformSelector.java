package com.pelnotia.gamebox.ui.common;

import com.pelnotia.gamebox.bean.ShareInfo;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Direct share: shares at once to the platform that shareType names, without the panel.
 */
class SharePlatformSelector implements Runnable {
    final ShareFragment fragment;

    SharePlatformSelector(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (fragment.shareInfo.shareType) {
            case ShareInfo.PLATFORM_TYPE_QQ:
                fragment.share(QQ.NAME);
                break;
            case ShareInfo.PLATFORM_TYPE_WECHAT_CIRCLE:
                fragment.share(WechatMoments.NAME);
                break;
            case ShareInfo.PLATFORM_TYPE_QQ_ZONE:
                fragment.share(QZone.NAME);
                break;
            default:
                fragment.share(Wechat.NAME);
                break;
        }
    }
}
