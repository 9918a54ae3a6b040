package com.pelnotia.gamebox.opensdk.model;

import android.os.Bundle;

import com.pelnotia.gamebox.opensdk.util.IntentUtil;

/**
 * Used for HMAPI 请求发起方 base class.
 * <p>
 * Calling BaseRequest's fromBundle method to fill a concrete BaseRequest instance.
 */
public abstract class BaseRequest {
    /**
     * 交易流水号
     */
    public String transaction;

    /**
     * 用户标识
     */
    public String openId;

    /**
     * 从 extras (Bundle) 读取 BaseRequest 的数据.
     *
     * @param bundle 装载数据的Bundle.
     */
    public void fromBundle(Bundle bundle) {
        transaction = IntentUtil.getStringExtra(bundle, "_hmboxapi_basereq_transaction");
        openId = IntentUtil.getStringExtra(bundle, "_hmboxapi_basereq_openid");
    }
}
