package com.pelnotia.gamebox.ui.coupon;

import android.os.Bundle;
import android.support.v7.widget.SimpleItemAnimator;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.ListAdapterHolder;
import com.pelnotia.gamebox.base.common.ListHelper;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.ApiRequest;
import com.pelnotia.gamebox.base.http.ApiResponse;
import com.pelnotia.gamebox.base.util.ScreenUtil;
import com.pelnotia.gamebox.bean.CouponInfo;

import java.util.List;

/**
 * One My Coupons status tab, with pages of 20 items.
 */
public class MyCouponListFragment extends SimpleListFragment<CouponInfo> {

    private int listType;

    public static MyCouponListFragment newInstance(int type) {
        MyCouponListFragment fragment = new MyCouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("listType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, listType stays 0, so the status-1 empty text is not shown.
            listType = getArguments().getInt("listType");
        }
        setPageSize(20);
    }

    @Override
    protected ListAdapterHolder<CouponInfo> createAdapter() {
        return new CouponListAdapter(false);
    }

    @Override
    protected List<CouponInfo> parseData(int flag, ApiResponse response, c.e_2 call) {
        return response.parseList(CouponInfo.class);
    }

    @Override
    public void setupList(ListHelper helper) {
        super.setupList(helper);

        helper.setEmptyImage(R.drawable.ic_coupon_empty);
        // Only status 1 shows the tip text. The other tabs show just the empty image.
        if (listType == 1) {
            helper.setEmptyText(R.string.tip_coupon_empty);
        }
        helper.getRecyclerView().setPadding(0, ScreenUtil.dp2px(14.0F), 0, 0);
        // A failed cast is caught so that setup still completes.
        try {
            ((SimpleItemAnimator) helper.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_mycoupon;
    }

    @Override
    protected void bindItem(ListAdapterHolder.ViewHolder holder, CouponInfo data, int position) {

    }


    @Override
    protected int requestPage(int nextPageIndex, ApiRequest request) {
        // 我的优惠券列表
        request.setApi("coupon/coupon_status");
        // Request code 1363 marks this list, as opposed to 1364 in the coupon center.
        request.setRequestCode(1363);
        request.addParam("coupon_status", listType);
        request.addParam("page", nextPageIndex);
        return request.post(this);
    }
}
