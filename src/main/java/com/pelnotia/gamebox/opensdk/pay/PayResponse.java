/*
 * Payment result that fills itself from a bundle on construction and is tagged as command type 2.
 * It writes prepayId, returnKey and extData after the base fields.
 */
package com.pelnotia.gamebox.opensdk.pay;

import android.os.Bundle;

import com.pelnotia.gamebox.opensdk.model.BaseResponse;

/**
 * 支付结果回复.
 */
public class PayResponse extends BaseResponse {

    public String extData;      // 自定义数据
    public String prepayId;
    public String returnKey;

    /**
     * The bundle must not be null, because BaseResponse.fromBundle reads from it directly.
     */
    public PayResponse(Bundle bundle) {
        fromBundle(bundle);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        this.prepayId = bundle.getString("_hmboxapi_payresp_prepayid");
        this.returnKey = bundle.getString("_hmboxapi_payresp_returnkey");
        this.extData = bundle.getString("_hmboxapi_payresp_extdata");
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_hmboxapi_payresp_prepayid", this.prepayId);
        bundle.putString("_hmboxapi_payresp_returnkey", this.returnKey);
        bundle.putString("_hmboxapi_payresp_extdata", this.extData);
    }

    @Override
    public boolean checkArgs() {
        // Always valid, so sendResponse never rejects a payment response.
        return true;
    }

    @Override
    public int getType() {
        return 2;
    }
}
