/*
 * Shows a paged list of the user's red packet records in one direction, chosen by the "type"
 * argument: 1 means sent, and any other value is treated as received (the record activity passes
 * 2). Each page is fetched as request 1046. The parsed RedpacketRecordInfo writes a count and
 * total into a summary header, and its item list goes back to the SimpleListFragment base. Tapping
 * a row opens RedpacketDetailActivity in fetch mode.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.RedpacketRecordInfo;

import okhttp3.Call;

import java.util.List;

/**
 * <b>功能描述：</b> 红包记录列表<br>
 */
public class RedpacketRecordListFragment extends SimpleListFragment<RedpacketRecordInfo.Item> {

    /**
     * Read from the arguments in onCreate. It stays 0 without arguments, which every check here
     * treats as "received".
     */
    private int type;

    public static RedpacketRecordListFragment newInstance(int type) {
        RedpacketRecordListFragment instance = new RedpacketRecordListFragment();
        Bundle data = new Bundle();
        data.putInt("type", type);
        instance.setArguments(data);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null)
            return;
        type = getArguments().getInt("type");
    }

    @Override
    public void onHelperCreated(EmptyStateConfig config) {
        super.onHelperCreated(config);
        config.setEmptyIcon(R.drawable.ic_redpacket_empty);
        // The empty-state text follows the direction: type 1 gets the sent message, and anything
        // else gets the received one.
        config.setEmptyText(type == 1 ? R.string.tip_sent_redpacket_empty : R.string.tip_receive_redpacket_empty);
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        // Inflates the summary header and keeps its two text views. requestData writes into them,
        // so it relies on this having run before the first response arrives.
        View heardView = LayoutInflater.from(getContext()).inflate(R.layout.layout_redpacket_record_head, parent, false);
        redpacketNumView = heardView.findViewById(R.id.tv_redpacket_num);
        totalAmountView = heardView.findViewById(R.id.tv_redpacket_count);
        return heardView;
    }

    private TextView redpacketNumView;
    private TextView totalAmountView;

    @Override
    protected List<RedpacketRecordInfo.Item> requestData(int requestCode, HttpResponse response, Call callback) {
        RedpacketRecordInfo data = response.parseData(RedpacketRecordInfo.class);
        if (data != null) {
            // The count is formatted into a direction-specific string resource and rendered as
            // HTML, so markup in that resource shows as styling.
            redpacketNumView.setText(Html.fromHtml(getString(type == 1 ? R.string.sent_x_redpacket: R.string.receive_x_redpacket, data.red_pkt_num)));
            totalAmountView.setText(data.red_pkt_total_amount);
            return data.data;
        }
        // Returns null when the response does not parse; the summary header then keeps its
        // previous text.
        return null;
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, RedpacketRecordInfo.Item data, int position) {
        holder.bindView(R.id.iv_icon, data.head_img);
        holder.bindView(R.id.tv_time, data.create_time_str);
        ((TextView) holder.findView(R.id.tv_coin)).setText((type == 1 ? "-" : "+") + data.amount);
        TextView tvTitle = holder.findView(R.id.tv_title);
        tvTitle.setText(data.remark);
        // packet_type 2 puts the luck icon at the right of the title. Other types clear the icon
        // explicitly, so recycled rows never keep it.
        if (2 == data.packet_type) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_packet_luckly, 0);
        } else {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (1 == type) {
            // Only sent records bind the HTML description; received rows leave tv_result as the
            // layout or a recycled row left it.
            holder.bindView(R.id.tv_result, Html.fromHtml(data.desc));
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Ignores taps with no data or with a position past the last data item.
        if (adapter == null || adapter.getDataCount() == 0
                || pos > adapter.getDataCount() - 1)
            return;
        final RedpacketRecordInfo.Item item = (RedpacketRecordInfo.Item) adapter
                .getItems().get(pos);
        // Type 2 makes the detail page fetch by packet number and list its takers.
        RedpacketDetailActivity.launch(item.red_packet_no, 2);
    }

    @Override
    protected int createRequest(int pageIndex, HttpRequest request) {
        request = getLoadingHelper();
        request.setPath("RedPacket/record");
        request.setRequestId(1046);
        request.setMethod(0);
        // The page index goes as "page" together with the direction "type", so one endpoint serves
        // both tabs.
        request.addParam("page", pageIndex);
        request.addParam("type", type);
        request.execute(this);
        return 1046;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_redpacket_record;
    }
}
