/*
 * Shows the user's VIP growth history as a paged list of 20 rows per page. Each reply holds both
 * the current and highest growth values and the record list. requestData writes the two values
 * into the header before returning the list from data.point_record, so every page refreshes them.
 */
package com.pelnotia.gamebox.ui.coin;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.bean.VipGrowthRecordInfo;

import java.util.List;

import okhttp3.Call;

public class MyVipGrowthRecordFragment extends SimpleListFragment<VipGrowthRecordInfo> {
    @Override
    protected int getLayoutId() {
        return R.layout.frag_my_vip_growth_record;
    }

    @Override
    protected List<VipGrowthRecordInfo> requestData(int actionId, HttpResponse response, Call callback) {
        // A missing value shows as 0.
        int currentValue = response.getInt("data.vip_point", 0);
        int maximumValue = response.getInt("data.max_point", 0);
        // Html.fromHtml renders any markup in the formatted string.
        setViewData(R.id.tv_current_value, Html.fromHtml(ResUtils.getFormattedString(R.string.current_growth_value_of_x, currentValue)));
        setViewData(R.id.tv_maximum_value, Html.fromHtml(ResUtils.getFormattedString(R.string.history_maximum_value_of_x, maximumValue)));
        return response.parseList("data.point_record", VipGrowthRecordInfo.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageSize(20);
    }

    /**
     * For example, with pageSize 20 and 7 loaded items, the row at index 6 hides its line; with 20
     * items every line shows.
     */
    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, VipGrowthRecordInfo item, int position) {
        holder.bindView(R.id.tv_remark, item.remark);
        holder.bindView(R.id.tv_time, item.create_time);
        holder.bindView(R.id.tv_result, item.points);
        // hide the divider under the last item when the list holds less than one page
        if (adapter.getDataCount() < pageSize && position == adapter.getDataCount() - 1) {
            (holder.findView(R.id.v_line)).setVisibility(View.INVISIBLE);
        } else {
            (holder.findView(R.id.v_line)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        HttpRequest r = getLoadingHelper();
        r.setPath("Vip/getVipPointRecord");
        r.setRequestId(1352);
        r.addParam("page", page).addParam("row", pageSize);
        // The constant returned matches the request id set above, rather than the result of
        // execute.
        r.execute(this);
        return 1352;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_my_vip_growth_record;
    }

}
