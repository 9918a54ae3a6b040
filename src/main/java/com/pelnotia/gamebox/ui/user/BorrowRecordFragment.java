package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import http.HttpCall;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.BaseListAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.net.ApiRequest;
import com.pelnotia.gamebox.base.net.ApiResponse;
import com.pelnotia.gamebox.base.util.NumberUtil;
import com.pelnotia.gamebox.base.util.ResourceUtil;
import com.pelnotia.gamebox.bean.BorrowRecordInfo;

import java.util.List;

/**
 * Paged list of loan and redeem records from request 1360, 20 rows per page.
 */
public class BorrowRecordFragment extends SimpleListFragment<BorrowRecordInfo> {

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_borrow_record;
    }

    @Override
    protected List<BorrowRecordInfo> parseData(int requestCode, ApiResponse response, HttpCall call) {
        return response.parseList(BorrowRecordInfo.class);
    }

    @Override
    protected int requestData(int page, ApiRequest request) {
        request.setPath("dia_vip/getLoanAndRedeemRecord");
        request.setRequestCode(1360);
        request.setCacheMode(0);
        request.addParam("page", page);
        return request.execute(this);
    }

    @Override
    public void K0(Bundle savedInstanceState) {
        super.K0(savedInstanceState);
        setPageSize(20);
    }

    /**
     * Selects which amount field a row shows. Here it is always loan_amount; an override returning
     * false switches to redeem_amount.
     */
    protected boolean isLoanType() {
        return true;
    }

    @Override
    protected void bindItem(BaseListAdapter.ViewHolder holder, BorrowRecordInfo data, int position) {
        holder.setText(R.id.tv_title, data.title);
        holder.setText(R.id.tv_date, data.created_at);
        holder.setText(R.id.tv_desc, data.desc);

        String value = isLoanType() ? data.loan_amount : data.redeem_amount;
        TextView tv = (TextView) holder.setText(R.id.tv_borrow, value);
        // Negative amounts use black text. Everything else, including text that fails to parse
        // (treated as 0), uses the main color.
        if (NumberUtil.parseInt(value, 0) < 0) {
            tv.setTextColor(ResourceUtil.getColor(R.color.font_black));
        } else {
            tv.setTextColor(ResourceUtil.getColor(R.color.color_main));
        }

        View divider = holder.getView(R.id.divider);
        // The last row hides its divider. The else branch is needed because a recycled holder
        // keeps the visibility it had before.
        if (position == adapter.getItemCount() - 1) divider.setVisibility(View.GONE);
        else divider.setVisibility(View.VISIBLE);
    }
}
