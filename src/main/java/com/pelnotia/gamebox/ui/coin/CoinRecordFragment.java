/*
 * Paged list of the user's coin records, grouped under header rows, with a locked-coin section
 * above the list. createRequest builds each page request. requestData reads the reply: it shows or
 * hides the locked-coin section and stores has_more, then returns the record_list rows. isFullPage
 * reports that has_more flag. Rows of type 0 are group headers, all other types use the child
 * layout, and a UserEvent with code 4 calls refreshData.
 */
package com.pelnotia.gamebox.ui.coin;

import android.os.Bundle;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.bean.CoinRecordInfo;
import com.pelnotia.gamebox.event.UserEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class CoinRecordFragment extends SimpleListFragment<CoinRecordInfo> {

    /**
     * Set from data.has_more in the latest reply; only the value 1 counts as true.
     */
    private boolean hasMore;
    /**
     * Locked coin balance from data.bgcg_balance; zero, a negative value or a missing field hides
     * the locked section.
     */
    private int lockCoin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fifteen rows per page, sent as the row parameter.
        setPageSize(15);
    }

    @Subscribe
    public void handleUserEvent(UserEvent event) {
        switch (event.code) {
            case 4:
                // 刷新
                refreshData();
                break;
        }
    }

    @Override
    protected List<CoinRecordInfo> requestData(int pageNum, HttpResponse response, okhttp3.Call callback) {
        lockCoin = response.getInt("data.bgcg_balance", 0);
        if (lockCoin <= 0) {
            hideView(R.id.ll_lock_coin);
            hideView(R.id.v_lock_coin_line);
        } else {
            showView(R.id.ll_lock_coin);
            showView(R.id.v_lock_coin_line);
            setViewData(R.id.tv_coin_count, String.valueOf(lockCoin));
        }
        hasMore = response.getInt("data.has_more", 0) == 1;
        return response.parseList("data.record_list", CoinRecordInfo.class);
    }

    @Override
    protected boolean isFullPage(int rowCount) {
        // Ignores rowCount, so paging follows the server flag: a short page with has_more 1 still
        // allows another page.
        return hasMore;
    }

    @Override
    protected int createRequest(int pageNum, HttpRequest request) {
        request.setPath("coin/record_lists");
        request.setRequestId(1029);
        // page and row carry the page number and pageSize. The returned 1029 matches the id set on
        // the request.
        request.addParam("page", pageNum);
        request.addParam("row", pageSize);
        request.setMethod(0);
        request.execute(this);
        return 1029;
    }

    @Override
    public void onHelperCreated(EmptyStateConfig stateConfig) {
        super.onHelperCreated(stateConfig);
        // Enables the empty state, with its own icon and text, for when no records come back.
        stateConfig.setEmptyEnabled(true);
        stateConfig.setEmptyEnabled(true);
        stateConfig.setEmptyIcon(R.drawable.ic_assets_empty);
        stateConfig.setEmptyText(R.string.tip_coin_record_empty);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered so handleUserEvent receives code-4 refreshes.
        EventBusUtils.register(this);
        setOnClick(R.id.tv_unlocked, new CoinRecordClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_coin_record;
    }

    @Override
    protected int getItemType(CoinRecordInfo item) {
        return item.type;
    }

    @Override
    protected int getItemLayout(int viewType) {
        int layout;
        // Type 0 uses the group layout; type 1 and any unknown type fall back to the child layout.
        switch (viewType) {
            case 0:
                layout = R.layout.item_coin_record_group;
                break;
            case 1:
            default:
                layout = R.layout.item_coin_record_child;
                break;
        }
        return layout;
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, CoinRecordInfo item, int position) {
        switch (item.type) {
            case 0:
                holder.bindView(R.id.tv_title, item.time);
                holder.bindView(R.id.tv_pay, getString(R.string.pay_x, item.sub));
                holder.bindView(R.id.tv_earn, getString(R.string.earn_x, item.add));
                // The top divider is hidden on the first row.
                holder.findView(R.id.v_top_line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                break;
            case 1:
                holder.bindView(R.id.iv_icon, item.icon);
                holder.bindView(R.id.tv_title, item.remark);
                holder.bindView(R.id.tv_time, item.time);
                holder.bindView(R.id.tv_result, item.num);
                // A child hides its bottom line when the next row is a header. The bounds check
                // keeps getItem in range, so the last row keeps its line. Example: for rows
                // header, child, child, header, position 1 shows its line and position 2 hides it.
                if (position < adapter.getDataCount() - 1 && ((CoinRecordInfo) adapter.getItem(position + 1)).type == 0) {
                    holder.findView(R.id.line).setVisibility(View.GONE);
                } else {
                    holder.findView(R.id.line).setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
