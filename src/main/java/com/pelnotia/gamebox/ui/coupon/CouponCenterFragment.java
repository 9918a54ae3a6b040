/*
 * Lists the coupons of one coupon-center tab, paging through "coupon/coupon_list" twenty rows at a
 * time and sending the tab's type as "type". The base list fragment calls createRequest for each
 * page and passes the response to requestData for parsing. Each row is bound in bindItem, which
 * forwards to a CouponCenterAdapter created on first use. That adapter shares the fragment's own
 * HttpRequest, whose loading view comes from the base class and whose calls are cancelled in
 * onDestroy.
 */
package com.pelnotia.gamebox.ui.coupon;

import android.os.Bundle;
import android.support.v7.widget.SimpleItemAnimator;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.CouponInfo;

import java.util.List;

public class CouponCenterFragment extends SimpleListFragment<CouponInfo> {

    private int listType;
    private HttpRequest request;
    private HeaderFooterAdapter<CouponInfo> rowBinder;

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
            // Stays 0 when no arguments were set, so the request would then send type 0.
            listType = getArguments().getInt("listType");
        }
        setPageSize(20);
        // This request is separate from the one passed to createRequest. It is given to the adapter
        // and cancelled in onDestroy.
        request = new HttpRequest();
        request.setLoadingView(getLoadingView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        request.cancelAll();
    }

    protected HeaderFooterAdapter<CouponInfo> createAdapter() {
        return new CouponCenterAdapter(request);
    }

    @Override
    protected List<CouponInfo> requestData(int flag, HttpResponse response, okhttp3.Call call) {
        return response.parseDataList(CouponInfo.class);
    }

    @Override
    public void onHelperCreated(EmptyStateConfig helper) {
        super.onHelperCreated(helper);
        helper.setEmptyIcon(R.drawable.ic_coupon_empty);
        // 14 dp of top padding spaces the first card from the top of the list, and
        // setDivider(null) removes the row dividers.
        helper.getRecyclerView().setPadding(0, UiUtils.dp2px(14.0F), 0, 0);
        helper.setDivider(null);
        // Turning off change animations stops a row from cross-fading when it is bound again. If
        // the animator is not a SimpleItemAnimator, the cast throws and the catch only logs it.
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
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, CouponInfo data, int position) {
        // Rows are bound by the coupon adapter that createAdapter gives.
        if (rowBinder == null) rowBinder = createAdapter();
        rowBinder.bindItem(holder, data, position);
    }

    @Override
    protected int createRequest(int nextPageIndex, HttpRequest request) {
        // 领券中心优惠券列表
        request.setPath("coupon/coupon_list");
        // Request code 1364 marks this call, unlike 1363 in the My Coupons list. The base class
        // receives the value returned by execute.
        request.setRequestId(1364);
        // listType selects the coupon kind on the server; nextPageIndex is the page the base class
        // asks for next.
        request.addParam("type", listType);
        request.addParam("page", nextPageIndex);
        return request.execute(this);
    }
}
