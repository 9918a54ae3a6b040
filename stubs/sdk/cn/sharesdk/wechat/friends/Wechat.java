/* Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends), which no registry here
   serves: no WeChat client is installed here, so a share ends in WechatClientNotExistException. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientError() {
        return new WechatClientNotExistException();
    }
}
