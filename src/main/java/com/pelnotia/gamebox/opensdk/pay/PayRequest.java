/*
 * Payment request read from a bundle. fromBundle fills the base transaction and openId first, then
 * each product, user and pricing field, then the four pay-method switches. Missing strings become
 * null and a missing price becomes -1 through IntentUtil.
 */
package com.pelnotia.gamebox.opensdk.pay;

import android.os.Bundle;

import com.pelnotia.gamebox.opensdk.model.BaseRequest;
import com.pelnotia.gamebox.opensdk.util.IntentUtil;

public class PayRequest extends BaseRequest {
    public String appId;        // 业务appId
    public String gameId;       // 游戏Id
    public String appName;      // 业务名称
    public String desc;         // 商品描述
    public String title;        // 商品名称
    public String token;        // 用户token
    public String userAccount;  // 用户账号
    public String userId;       // 用户id
    public String extData;      // 自定义数据
    public int price;           // 价格

    // 支持的支付方式
    public boolean supportCoinPay = true;
    public boolean supportWeChatPay = true;
    public boolean supportAliPay = true;
    public boolean supportCoupon = false;


    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        // These keys are shared with PayRequestSimple, so one bundle can fill either class.
        // gameId, token, userId and userAccount are read only here.
        appId = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_appid");
        gameId = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_gameid");
        appName = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_appname");
        token = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_token");
        userId = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_userid");
        title = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_title");
        desc = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_desc");
        price = IntentUtil.getIntExtra(bundle, "_hmboxapi_payreq_price");
        extData = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_extdata");
        userAccount = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_userAccount");

        // The defaults match the field initializers. A bundle without these keys therefore allows
        // coin, WeChat and Alipay payment but not coupons.
        supportCoinPay = IntentUtil.getBooleanExtra(bundle, "_hmboxapi_payreq_isSupportCoinPay", true);
        supportWeChatPay = IntentUtil.getBooleanExtra(bundle, "_hmboxapi_payreq_isSupportWeChatPay", true);
        supportAliPay = IntentUtil.getBooleanExtra(bundle, "_hmboxapi_payreq_isSupportAliPay", true);
        supportCoupon = IntentUtil.getBooleanExtra(bundle, "_hmboxapi_payreq_isSupportCoupon", false);
    }
}
