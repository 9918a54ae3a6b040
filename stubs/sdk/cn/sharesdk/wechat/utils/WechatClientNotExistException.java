/* Stand-in for ShareSDK's WechatClientNotExistException (cn.sharesdk.wechat.utils), which no
   registry here serves: the error of a WeChat share when no WeChat client is installed. */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
