/*
 * Base for responses sent back through MessageSender. toBundle writes the command type from
 * getType, followed by the shared error, transaction and openId fields. Subclasses append their
 * own keys after calling super. fromBundle reads the same four base keys back.
 */
package com.pelnotia.gamebox.opensdk.model;

import android.os.Bundle;

/**
 * 处理请求后构造的回复.
 * <p>
 * 通过{@link #toBundle(android.os.Bundle)} 将回复转换为Bundle。
 */
public abstract class BaseResponse {
    /**
     * 错误码
     */
    public int errCode;

    /**
     * 可供第三方展示的错误信息
     */
    public String errStr;

    /**
     * 交易流水号
     */
    public String transaction;

    /**
     * 用户标识
     */
    public String openId;

    /**
     * 校验
     *
     * @return true 有效
     */
    public abstract boolean checkArgs();

    /**
     * 从Bundle拆分数据对象
     */
    public void fromBundle(Bundle bundle) {
        // errCode reads 0 when the key is missing, and the command type written by toBundle is not
        // read back here.
        errCode = bundle.getInt("_hmboxapi_baseresp_errcode");
        errStr = bundle.getString("_hmboxapi_baseresp_errstr");
        transaction = bundle.getString("_hmboxapi_baseresp_transaction");
        openId = bundle.getString("_hmboxapi_baseresp_openId");
    }

    /**
     * 转换为Bundle对象
     */
    public void toBundle(Bundle bundle) {
        bundle.putInt("_hmmessage_command_type", getType());
        bundle.putInt("_hmboxapi_baseresp_errcode", errCode);
        bundle.putString("_hmboxapi_baseresp_errstr", errStr);
        bundle.putString("_hmboxapi_baseresp_transaction", transaction);
        bundle.putString("_hmboxapi_baseresp_openId", openId);
    }

    public abstract int getType();
}
