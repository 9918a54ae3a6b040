package com.pelnotia.gamebox.ui.coupon;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.bean.CouponInfo;

/**
 * Rows of a My Coupons tab. The check mark shows only when the list is selectable.
 */
class CouponListAdapter extends HeaderFooterAdapter<CouponInfo> {
    final boolean selectable;

    CouponListAdapter(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Rebate coupons (type 3) show the discount, the others the amount.
     */
    static void bindCoupon(ViewHolder holder, CouponInfo item) {
        boolean rebate = item.type == CouponInfo.TYPE_REBATE;
        holder.findView(R.id.tv_tag_rebate).setVisibility(rebate ? View.VISIBLE : View.GONE);
        holder.findView(R.id.tv_tag_rmb).setVisibility(rebate ? View.GONE : View.VISIBLE);
        holder.bindView(R.id.tv_coupon_value, rebate ? item.discount : item.amount);
        holder.bindView(R.id.tv_coupon_name, item.title);
        holder.bindView(R.id.tv_condition, item.condition);
        holder.bindView(R.id.tv_time, item.between);
        holder.bindView(R.id.tv_tag, item.status_text);
        holder.bindView(R.id.tv_detail, item.describe);
    }

    @Override
    public int getItemLayout(int itemType) {
        return R.layout.item_mycoupon;
    }

    @Override
    public void bindItem(ViewHolder holder, CouponInfo item, int position) {
        bindCoupon(holder, item);
        holder.findView(R.id.ctv_check).setVisibility(selectable ? View.VISIBLE : View.GONE);
    }
}
