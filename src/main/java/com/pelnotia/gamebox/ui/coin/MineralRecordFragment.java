/*
 * Shows the user's mineral power records as a paged list of 20 rows per page. createRequest sends
 * the page number and row count as request 1108, requestData parses the reply into a list, and
 * bindItem fills each row's icon, name, creation and expiry times and "+" count.
 */
package com.pelnotia.gamebox.ui.coin;

import android.os.Bundle;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.bean.MineralRecordInfo;

import java.util.List;

import okhttp3.Call;

public class MineralRecordFragment extends SimpleListFragment<MineralRecordInfo> {
    @Override
    protected List<MineralRecordInfo> requestData(int actionId, HttpResponse response, Call callback) {
        return response.parseDataList(MineralRecordInfo.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before any request is made, so the first page already asks for 20 rows.
        setPageSize(20);
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, MineralRecordInfo item, int position) {
        holder.bindView(R.id.iv_icon, item.icon);
        holder.bindView(R.id.tv_name, item.behavior_name);
        // Both times are placed into format strings, one for when the record was created and one
        // for when it stops being valid.
        holder.bindView(R.id.tv_create_time, ResUtils.getFormattedString(R.string.time_x_valid, item.create_time));
        holder.bindView(R.id.tv_valid_time, ResUtils.getFormattedString(R.string.time_x_invalid, item.valid_time));
        holder.bindView(R.id.tv_count, "+" + item.behavior_count);
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        HttpRequest r = getLoadingHelper();
        r.setPath("mineralPower/get_mineral_power_list");
        r.setRequestId(1108);
        // row carries pageSize, which is 20.
        r.addParam("page", page).addParam("row", pageSize);
        return r.execute(this);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_mineral_record;
    }
}
