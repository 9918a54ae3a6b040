/*
 * Smaller payment request that shares PayRequest's bundle keys for appId, appName, title, desc,
 * price and extData, plus an integer pay type. The base fields are read first through BaseRequest.
 */
package com.pelnotia.gamebox.opensdk.pay;

import android.os.Bundle;

import com.pelnotia.gamebox.opensdk.model.BaseRequest;
import com.pelnotia.gamebox.opensdk.util.IntentUtil;

public class PayRequestSimple extends BaseRequest {
    public String appId;        // 业务appId
    public String appName;      // 业务名称
    public String title;        // 商品名称
    public String desc;         // 商品描述
    public String extData;      // 自定义数据
    public int price;           // 价格
    public int payType;

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        appId = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_appid");
        appName = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_appname");
        title = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_title");
        desc = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_desc");
        price = IntentUtil.getIntExtra(bundle, "_hmboxapi_payreq_price");
        extData = IntentUtil.getStringExtra(bundle, "_hmboxapi_payreq_extdata");
        // payType, like price, reads -1 when the key is missing or the bundle is null.
        payType = IntentUtil.getIntExtra(bundle, "_hmboxapi_payreq_paytype");
    }
}
