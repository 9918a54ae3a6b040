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
 * One coupon center tab. listType selects the server list, and pages hold 20 items.
 */
public class CouponCenterFragment extends SimpleListFragment<CouponInfo> {

    private int listType;
    private ApiRequest request;

    public static CouponCenterFragment newInstance(int type) {
        CouponCenterFragment fragment = new CouponCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("listType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, listType stays 0.
            listType = getArguments().getInt("listType");
        }
        setPageSize(20);
        // This request is separate from the one passed to requestPage. It is given to the adapter
        // and cancelled in R0.
        request = new ApiRequest();
        request.setLoadingView(getLoadingView());
    }

    @Override
    public void R0() {
        super.R0();
        // Cancels any call still running on the request shared with the adapter.
        request.cancel();
    }

    @Override
    protected ListAdapterHolder<CouponInfo> createAdapter() {
        return new CouponCenterAdapter(request);
    }

    @Override
    protected List<CouponInfo> parseData(int flag, ApiResponse response, c.e_2 call) {
        return response.parseList(CouponInfo.class);
    }

    @Override
    public void setupList(ListHelper helper) {
        super.setupList(helper);
        helper.setEmptyImage(R.drawable.ic_coupon_empty);
        helper.getRecyclerView().setPadding(0, ScreenUtil.dp2px(14.0F), 0, 0);
        helper.setDivider(null);
        // The cast fails if the animator is not a SimpleItemAnimator. The catch lets list setup
        // finish anyway. Turning off change animations stops rows from flashing when they are
        // updated.
        try {
            ((SimpleItemAnimator) helper.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_coupon;
    }

    @Override
    protected void bindItem(ListAdapterHolder.ViewHolder holder, CouponInfo data, int position) {

    }

    @Override
    protected int requestPage(int nextPageIndex, ApiRequest request) {
        // 领券中心优惠券列表
        request.setApi("coupon/coupon_list");
        // Request code 1364 marks this call, unlike 1363 in the My Coupons list. The base class
        // receives the value returned by post.
        request.setRequestCode(1364);
        request.addParam("type", listType);
        request.addParam("page", nextPageIndex);
        return request.post(this);
    }
}
