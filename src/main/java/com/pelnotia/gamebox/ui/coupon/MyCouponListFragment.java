/*
 * Lists the user's coupons for one status, posting to "coupon/coupon_status" with the tab's status
 * as "coupon_status" and twenty rows per page. The base list fragment drives the flow:
 * createRequest builds each page's call, requestData parses the rows, and bindItem binds them
 * through a CouponListAdapter that is built with false on first use. Status 1 gets its own
 * empty-list text; every status shares the empty icon and list styling.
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

public class MyCouponListFragment extends SimpleListFragment<CouponInfo> {

    private int listType;
    private HeaderFooterAdapter<CouponInfo> rowBinder;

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
        // Without arguments listType stays 0, which is none of the three statuses, so that list
        // gets no special empty text.
        if (getArguments() != null) {
            listType = getArguments().getInt("listType");
        }
        setPageSize(20);
    }

    protected HeaderFooterAdapter<CouponInfo> createAdapter() {
        return new CouponListAdapter(false);
    }

    @Override
    protected List<CouponInfo> requestData(int flag, HttpResponse response, okhttp3.Call call) {
        return response.parseDataList(CouponInfo.class);
    }

    @Override
    public void onHelperCreated(EmptyStateConfig helper) {
        super.onHelperCreated(helper);

        helper.setEmptyIcon(R.drawable.ic_coupon_empty);
        // Only status 1, the first tab, gets the extra empty hint; the other tabs keep whatever
        // text the helper already holds.
        if (listType == 1) {
            helper.setEmptyText(R.string.tip_coupon_empty);
        }
        helper.getRecyclerView().setPadding(0, UiUtils.dp2px(14.0F), 0, 0);
        // Change animations are turned off only when the animator is a SimpleItemAnimator; any
        // other animator makes the cast throw, and the error is only logged.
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
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, CouponInfo data, int position) {
        // Rows are bound by the coupon adapter that createAdapter gives.
        if (rowBinder == null) rowBinder = createAdapter();
        rowBinder.bindItem(holder, data, position);
    }


    @Override
    protected int createRequest(int nextPageIndex, HttpRequest request) {
        // 我的优惠券列表
        request.setPath("coupon/coupon_status");
        request.setRequestId(1363);
        request.addParam("coupon_status", listType);
        request.addParam("page", nextPageIndex);
        return request.execute(this);
    }
}
