/*
 * Toggles the single expanded coupon row of a CouponAdapter, reading the tapped position from the
 * view's Integer tag; expandedPosition is -1 when no row is open.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.view.View;

class CouponSelectionClickListener implements View.OnClickListener {
    final CouponFragment.CouponAdapter adapter;
    CouponSelectionClickListener(CouponFragment.CouponAdapter couponAdapter) {
        adapter = couponAdapter;
    }
    @Override
    public void onClick(View view) {
        int i = (Integer) view.getTag();
        if (adapter.expandedPosition == i) {
            adapter.expandedPosition = -1;
            adapter.notifyItemChanged(i);
            return;
        }
        // The old row is redrawn too, e.g. row 2 open, tap row 5: rows 5 and 2 refresh; with
        // nothing open only row 5 does.
        int i2 = adapter.expandedPosition;
        adapter.expandedPosition = i;
        adapter.notifyItemChanged(i);
        if (i2 >= 0) {
            adapter.notifyItemChanged(i2);
        }
    }
}
