/*
 * Lists the user's loan records page by page, 20 items per page, from one server path with request
 * id 1360. The base list fragment drives the paging: it calls createRequest with each page number,
 * requestData to turn the response data into items, and bindItem for each row. Through isLoanType,
 * bindItem shows the loan amount rather than the redeem amount, and a subclass can override that
 * choice.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import okhttp3.Call;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.bean.BorrowRecordInfo;

import java.util.List;

public class BorrowRecordFragment extends SimpleListFragment<BorrowRecordInfo> {

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_borrow_record;
    }

    @Override
    protected List<BorrowRecordInfo> requestData(int requestCode, HttpResponse response, Call call) {
        return response.parseDataList(BorrowRecordInfo.class);
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        request.setPath("dia_vip/getLoanAndRedeemRecord");
        request.setRequestId(1360);
        request.addParam("page", page);
        // The value returned by execute is handed back to the base class unchanged.
        return request.execute(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageSize(20);
    }

    /**
     * True here, so every row shows loan_amount.
     */
    protected boolean isLoanType() {
        return true;
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, BorrowRecordInfo data, int position) {
        holder.bindView(R.id.tv_title, data.title);
        holder.bindView(R.id.tv_date, data.created_at);
        holder.bindView(R.id.tv_desc, data.desc);

        String value = isLoanType() ? data.loan_amount : data.redeem_amount;
        TextView tv = (TextView) holder.bindView(R.id.tv_borrow, value);
        // Amounts that parse below zero are shown in black, all others in the main color;
        // unparsable text counts as 0. E.g. "-200" is black, "abc" uses the main color.
        if (StringUtils.parseIntOr(value, 0) < 0) {
            tv.setTextColor(ResUtils.getColor(R.color.font_black));
        } else {
            tv.setTextColor(ResUtils.getColor(R.color.color_main));
        }

        View divider = holder.findView(R.id.divider);
        // The divider under the last adapter item is hidden; rows are reused, so the else branch
        // must restore it for the other rows.
        if (position == adapter.getItemCount() - 1) divider.setVisibility(View.GONE);
        else divider.setVisibility(View.VISIBLE);
    }
}
