/* Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments), which no registry here
   serves: no WeChat client is installed here, so a share ends in WechatClientNotExistException. */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientError() {
        return new WechatClientNotExistException();
    }
}
