package com.pelnotia.gamebox.ui.coupon;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.bean.CouponInfo;

/**
 * Rows of a coupon center tab. The request is the fragment's own, which the fragment cancels when
 * it is destroyed.
 */
class CouponCenterAdapter extends HeaderFooterAdapter<CouponInfo> {
    final HttpRequest request;

    CouponCenterAdapter(HttpRequest request) {
        this.request = request;
    }

    @Override
    public int getItemLayout(int itemType) {
        return R.layout.item_coupon;
    }

    @Override
    public void bindItem(ViewHolder holder, CouponInfo item, int position) {
        CouponListAdapter.bindCoupon(holder, item);
        holder.findView(R.id.ctv_check).setVisibility(View.GONE);
        holder.findView(R.id.tv_detail).setVisibility(View.VISIBLE);
    }
}
