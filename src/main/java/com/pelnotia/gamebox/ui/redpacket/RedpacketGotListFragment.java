/*
 * Shows a paged list of who took one red packet, identified by the "no" argument. The
 * SimpleListFragment base drives it: createRequest issues request 1072 for each page, requestData
 * parses the response into RedPacketTakeInfo rows, and bindItem fills one row. Rows flagged with
 * max == 1 get a "best of luck" badge.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.RedPacketTakeInfo;

import okhttp3.Call;

import java.util.List;

/**
 * <b>功能描述：</b>红包领取列表<br>
 */
public class RedpacketGotListFragment extends SimpleListFragment<RedPacketTakeInfo> {

    /**
     * Read from the arguments in onCreate. It stays null when there are no arguments, and the
     * request then sends a null "no".
     */
    private String packetNo;

    public static RedpacketGotListFragment newInstance(String packetNo) {
        RedpacketGotListFragment instance = new RedpacketGotListFragment();
        Bundle data = new Bundle();
        data.putString("no", packetNo);
        instance.setArguments(data);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null)
            return;
        packetNo = getArguments().getString("no");
    }

    @Override
    public void onHelperCreated(EmptyStateConfig config) {
        super.onHelperCreated(config);
        config.setEmptyIcon(R.drawable.ic_redpacket_empty);
    }

    @Override
    protected List<RedPacketTakeInfo> requestData(int requestCode, HttpResponse response, Call callback) {
        // Returns the whole parsed page to the base class, which handles an empty or null list
        // with the empty state set up above.
        return response.parseDataList(RedPacketTakeInfo.class);
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, RedPacketTakeInfo data, int position) {
        holder.bindView(R.id.iv_icon, data.icon);
        holder.bindView(R.id.tv_title, data.name + " " + data.number);
        holder.bindView(R.id.tv_time, data.time);
        holder.bindView(R.id.tv_coin, data.amount);
        TextView tvResult = holder.findView(R.id.tv_result);
        // A max of 1 marks the best-luck taker. Every other row sets the badge to GONE explicitly,
        // so a recycled row never keeps a badge from an earlier item.
        if (1 == data.max) {
            tvResult.setVisibility(View.VISIBLE);
            tvResult.setText(getString(R.string.best_of_luck));
            tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_best_luck, 0, 0, 0);
            tvResult.setTextColor(Color.parseColor("#fdcb33"));
        } else {
            tvResult.setVisibility(View.GONE);
        }
    }

    @Override
    protected int createRequest(int pageIndex, HttpRequest request) {
        // The passed-in request is replaced by the loading helper's request. The returned 1072
        // matches the request id set here.
        request = getLoadingHelper();
        request.setPath("red_packet/take_lists");
        request.setRequestId(1072);
        // This endpoint takes the page index as "p", while the record list's endpoint uses "page".
        request.addParam("p", pageIndex);
        request.addParam("no", packetNo);
        request.execute(this);
        return 1072;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_redpacket_record;
    }
}
