/*
 * Lets the user pick at most one coupon for a pending payment, or choose to use none, and hands
 * the choice back to the enclosing SelPayTypeFragment. newInstance packs the game id, price and
 * current selection into arguments, and onCreate restores the selected id from them. onViewCreated
 * wires the list and the "no coupon" toggle and requests the coupon list; onSuccess or onFailure
 * then fills the list or shows the empty box. Item clicks and the toggle update selectedCouponId,
 * while bindItem captures the matching CouponInfo into selectedCoupon when it draws that row.
 * close() passes both values to the parent and removes this fragment from the parent's child
 * manager.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CouponInfo;

import java.util.List;

import okhttp3.Call;

public class CouponFragment extends BaseFragment implements View.OnClickListener, HeaderFooterAdapter.OnItemClickListener {
    private RecyclerView couponList;
    private CouponAdapter adapter;
    private CheckedTextView unuseCheckBox;
    private CouponInfo selectedCoupon;
    /**
     * -1 means nothing chosen, while CouponInfo.ID_UNUSE means the user explicitly chose no
     * coupon; onCreate replaces this default with the value from the arguments.
     */
    private int selectedCouponId = CouponInfo.ID_UNUSE;

    private void loadCoupons() {
        HttpRequest request = getLoadingHelper();
        request.setPath("coupon/lists");
        request.setRequestId(1140);
        request.setLoadingView(findView(R.id.box_loading));
        // Both parameters come from the arguments written by newInstance, and the reply is
        // delivered to this fragment's onSuccess or onFailure.
        request.addParam("game_id", getArguments().getString("gameId"));
        request.addParam("pay_amount", getArguments().getInt("price"));
        request.execute(this);
    }

    private void close() {
        SelPayTypeFragment fragment = (SelPayTypeFragment) getParentFragment();
        if (fragment != null) {
            // The parent gets the id and the object even when the object is null, so its setCoupon
            // can tell an explicit "no coupon" (ID_UNUSE) from a cleared choice (-1).
            fragment.setCoupon(selectedCouponId, selectedCoupon);
            FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
            ft.remove(this);
            // Committed immediately and allowing state loss, so the fragment is removed before
            // close() returns even after state has been saved.
            ft.commitNowAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gzhm_uisdk_frag_coupon;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no game or price to query, so a toast is shown and the
        // fragment closes itself.
        if (getArguments() == null) {
            Toaster.showMessageRes(R.string.tip_data_error);
            close();
        } else {
            selectedCouponId = getArguments().getInt("selected");
        }
    }

    public static CouponFragment newInstance(String gameId, int price, int selected) {
        CouponFragment fragment = new CouponFragment();
        Bundle args = new Bundle();
        args.putString("gameId", gameId);
        args.putInt("price", price);
        args.putInt("selected", selected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOnClick(R.id.iv_close, this);
        unuseCheckBox = (CheckedTextView) setOnClick(R.id.ctv_unuse, this);

        couponList = (RecyclerView) findView(R.id.rcv_coupon);
        adapter = new CouponAdapter();
        couponList.setLayoutManager(new LinearLayoutManager(getContext()));
        couponList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // The toggle starts checked only when the parent passed ID_UNUSE as the current selection.
        unuseCheckBox.setChecked(selectedCouponId == CouponInfo.ID_UNUSE);

        loadCoupons();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse resp, Call callback) {
        List<CouponInfo> items = resp.parseDataList(CouponInfo.class);
        // A missing or empty list swaps the coupon box for the empty box; the adapter is still
        // given the result below.
        if (AppUtils.isEmpty(items)) {
            hideView(R.id.box_coupon);
            showView(R.id.box_empty);
        }

        adapter.setItems(items);
        // The footer is added only when the adapter reports more than two entries, for example
        // three coupons.
        if (adapter.getItemCount() > 2) {
            View footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_coupon, couponList, false);
            adapter.setFooterView(footerView);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int requestId, HttpResponse resp, Call callback, Exception e) {
        hideView(R.id.box_coupon);
        showView(R.id.box_empty);
    }

    @Override
    public void onItemClick(View view, int position) {
        CouponInfo info = adapter.getItem(position);
        // Only status 1 coupons can be chosen, and these are the only rows whose check box
        // bindItem shows. Clearing the current choice sets -1 without re-checking the "no coupon"
        // toggle; notifyDataSetChanged then redraws every check box from selectedCouponId.
        if (info != null && info.status == 1) {
            //点击的已选中的
            if (info.id == selectedCouponId) {
                //清空选择状态
                selectedCouponId = -1;
                selectedCoupon = null;
            } else {
                //用新点击的替换原有已选中的优惠券
                selectedCoupon = info;
                unuseCheckBox.setChecked(false);
                selectedCouponId = info.id;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Unchecking the toggle sets -1 (nothing chosen); checking it forces ID_UNUSE, drops the
        // chosen coupon and redraws the list so that no row stays checked.
        if (id == R.id.ctv_unuse) {
            //切换不使用优惠券的选中状态
            if (unuseCheckBox.isChecked()) {
                unuseCheckBox.setChecked(false);
                selectedCouponId = -1;
            } else {
                unuseCheckBox.setChecked(true);
                selectedCouponId = CouponInfo.ID_UNUSE;
                selectedCoupon = null;
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.iv_close) {
            close();
        }
    }

    class CouponAdapter extends HeaderFooterAdapter<CouponInfo> {
        /**
         * Position of the row whose details are shown; bindItem only reads it, and with -1 every
         * row is drawn collapsed.
         */
        int expandedPosition = -1;

        private CouponAdapter() {
        }

        @Override
        public int getItemLayout(int itemType) {
            return R.layout.item_coupon;
        }

        @Override
        public void bindItem(ViewHolder holder, CouponInfo item, int position) {
            TextView tagRmb = (TextView) holder.findView(R.id.tv_tag_rmb);
            TextView tagRebate = (TextView) holder.findView(R.id.tv_tag_rebate);
            TextView couponValue = (TextView) holder.findView(R.id.tv_coupon_value);
            TextView conditionText = (TextView) holder.findView(R.id.tv_condition);
            TextView couponName = (TextView) holder.findView(R.id.tv_coupon_name);
            TextView timeText = (TextView) holder.findView(R.id.tv_time);
            TextView tagText = (TextView) holder.findView(R.id.tv_tag);
            TextView detailText = (TextView) holder.findView(R.id.tv_detail);
            ImageView openDetailIcon = (ImageView) holder.findView(R.id.iv_open_detail);
            CheckedTextView checkBox = (CheckedTextView) holder.findView(R.id.ctv_check);

            //优惠券类型
            if (item.type == 3) {
                // Type 3 shows the discount with the rebate tag; every other type shows the amount
                // with the currency tag.
                tagRebate.setVisibility(View.VISIBLE);
                tagRmb.setVisibility(View.GONE);
                couponValue.setText(item.discount);
            } else {
                tagRebate.setVisibility(View.GONE);
                tagRmb.setVisibility(View.VISIBLE);
                couponValue.setText(item.amount);
            }

            checkBox.setVisibility(item.status == 1 ? View.VISIBLE : View.GONE);

            conditionText.setText(item.condition);
            couponName.setText(item.title);
            timeText.setText(item.between);
            tagText.setText(item.status_text);
            detailText.setText(item.describe);

            // Besides ticking the box, this is where selectedCoupon gets its object when the
            // fragment opens with an id from the parent, since onCreate restores only the id.
            if (item.id == selectedCouponId) {
                checkBox.setChecked(true);
                selectedCoupon = item;
            } else {
                checkBox.setChecked(false);
            }

            //详情展开
            if (expandedPosition == position) {
                detailText.setVisibility(View.VISIBLE);
                openDetailIcon.setRotation(180);
            } else {
                detailText.setVisibility(View.GONE);
                openDetailIcon.setRotation(0);
            }
            // The row position is stored as the icon's tag, and a new listener holding this
            // adapter is attached on every bind.
            openDetailIcon.setTag(position);
            openDetailIcon.setOnClickListener(new CouponSelectionClickListener(this));
        }

    }
}
