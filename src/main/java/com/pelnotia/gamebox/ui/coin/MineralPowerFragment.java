/*
 * Lists the behaviours that earn mineral power as a one-page accordion, where at most one row
 * shows its description. launch passes the current power in the arguments, and the header built in
 * createEmptyView shows it beside a link to the record list. createRequest fetches the whole list
 * as request 1100, requestData parses it and bindItem draws each row from its isExpand flag.
 * onItemClick keeps that flag and expandedPosition in step.
 */
package com.pelnotia.gamebox.ui.coin;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.MineralBehaviorInfo;

import java.util.List;

import okhttp3.Call;

public class MineralPowerFragment extends SimpleListFragment<MineralBehaviorInfo> implements View.OnClickListener {

    /**
     * Data index of the one expanded item, or -1 when none is expanded. Matching rows carry
     * isExpand set to true.
     */
    private int expandedPosition = -1;

    @Override
    protected List<MineralBehaviorInfo> requestData(int actionId, HttpResponse response, Call callback) {
        return response.parseDataList(MineralBehaviorInfo.class);
    }

    /**
     * Only the header's history link uses this listener, so every click opens the mineral power
     * record list.
     */
    @Override
    public void onClick(View view) {
        FragmentHolderActivity.Builder builder = FragmentHolderActivity.builder(getContext());
        builder.setTitleRes(R.string.mineral_power_record).setFragment(MineralRecordFragment.class);
        builder.start();
    }

    /**
     * The power is stored as a long under "mineralPower", and createEmptyView reads it back with a
     * default of 0.
     */
    public static void launch(Context context, long mineralPower) {
        Bundle bundle = new Bundle();
        bundle.putLong("mineralPower", mineralPower);
        FragmentHolderActivity.Builder builder = FragmentHolderActivity.builder(context);
        builder.setTitleRes(R.string.mineral_power).setArgs(bundle).setFragment(MineralPowerFragment.class);
        builder.start();
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        // The header is inflated without attaching it to the parent, leaving the caller to add it.
        View headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_mineral_power_header, parent, false);
        headerView.findViewById(R.id.tv_history).setOnClickListener(this);
        if (getArguments() != null) {
            UiUtils.bindValue(headerView.findViewById(R.id.tv_power), String.valueOf(getArguments().getLong("mineralPower", 0)));
        }
        return headerView;
    }

    @Override
    public void onHelperCreated(EmptyStateConfig helperConfig) {
        super.onHelperCreated(helperConfig);
        // The list arrives in one response, so load-more is off. With change animations off,
        // notifyItemChanged rebinds a row without a crossfade.
        helperConfig.setLoadMoreEnabled(false);
        ((SimpleItemAnimator) helperConfig.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // adapter positions are offset by one for the header row
        if (expandedPosition >= 0) {
            adapter.getItem(expandedPosition).isExpand = false;
            adapter.notifyItemChanged(expandedPosition + 1);
        }

        if (position == expandedPosition) {
            expandedPosition = -1;
            return;
        }

        adapter.getItem(position).isExpand = true;
        adapter.notifyItemChanged(position + 1);
        expandedPosition = position;
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, MineralBehaviorInfo item, int position) {
        holder.bindView(R.id.iv_icon, item.icon);
        holder.bindView(R.id.tv_name, item.name);
        holder.bindView(R.id.tv_count, "+" + item.all_mineral);

        Button goView = holder.findView(R.id.btn_go);
        if (AppUtils.isEmpty(item.go_des)) {
            goView.setVisibility(View.GONE);
        } else {
            goView.setVisibility(View.VISIBLE);
            goView.setText(item.go_des);
        }
        // The row's URL rides on the button tag, and a new listener holding this fragment is set
        // on every bind.
        goView.setTag(item.url);
        goView.setOnClickListener(new MineralPowerClickListener(this));
        TextView descView = holder.bindView(R.id.tv_desc, item.describe);
        ImageView expandView = holder.findView(R.id.iv_expand);
        // Rotating the arrow by 180 degrees marks an open row, and 0 marks a closed one.
        if (item.isExpand) {
            descView.setVisibility(View.VISIBLE);
            expandView.setRotation(180);
        } else {
            descView.setVisibility(View.GONE);
            expandView.setRotation(0);
        }
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        // Ignores page and the passed request and always asks for the full list.
        HttpRequest r = getLoadingHelper();
        r.setPath("mineralPower/get_behavior_list");
        r.setRequestId(1100);
        return r.execute(this);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_mineral_behavior;
    }

    @Override
    protected boolean isFullPage(int responseCount) {
        // Returning false means no page is ever treated as full, so paging never continues.
        return false;
    }
}
