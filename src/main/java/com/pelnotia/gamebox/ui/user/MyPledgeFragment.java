/*
 * Shows a user's pledge records as a paged list of redeem records, with a swipeable header above
 * it that has one card per VIP record. Each page request goes to one endpoint. On the first page,
 * the vip_record list fills the header pager, and the same response is then passed to the
 * inherited handler, which receives the redeem_record list through requestData. The redeem button
 * opens a dialog for the card currently shown, and finishing that dialog reloads the data. A
 * failed request, or an empty first page, closes the host activity.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.ViewPagerAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.BorrowRecordInfo;
import com.pelnotia.gamebox.bean.VipRecordInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.RedeemDialog;
import com.pelnotia.gamebox.view.ScalePageTransformer;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;
import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;

public class MyPledgeFragment extends BorrowRecordFragment implements View.OnClickListener, RedeemDialog.RedeemFinishedListener {
    private ViewPager viewPager;
    /**
     * Stays null until the first page arrives, and its order matches the pager's page positions
     * because one header is built per record in sequence.
     */
    private List<VipRecordInfo> vipRecords;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_my_pledge;
    }

    @Override
    protected boolean isLoanType() {
        return false;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Registers this fragment as the handler for the redeem button.
        setOnClick(R.id.btn_redeem_now, this);
    }

    @Override
    public void onClick(View v) {
        // Users whose is_dia_vip is 0 get a toast and no dialog, and this is checked before any
        // records are touched.
        if (UserManager.getCurrentUser().is_dia_vip == 0) {
            Toaster.showMessageRes(R.string.tip_dvip_outdate);
            return;
        }
        // The pager and records exist only after a successful first page, so an earlier click does
        // nothing.
        if (viewPager != null && !AppUtils.isEmpty(vipRecords)) {
            // The pager position indexes straight into vipRecords, so the third card shown opens a
            // dialog with vipRecords.get(2)'s quota and expiry.
            VipRecordInfo record = vipRecords.get(viewPager.getCurrentItem());
            RedeemDialog dialog = RedeemDialog.newInstance(record.redeem_quota, record.expires_in);
            dialog.setFinishedListener(this);
            dialog.showSelf();
        }

    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call call) {
        // Only the first page's records are kept; headers are built only from the first page.
        List<VipRecordInfo> records = response.parseList("data.vip_record", VipRecordInfo.class);
        // Only an empty first page is treated as an error; an empty later page falls through to
        // the inherited handling.
        if (AppUtils.isEmpty(records) && page == 1) {
            Toaster.showMessageRes(R.string.tip_data_error);
            getActivity().finish();
            return;
        }
        // the pledge headers are only built from the first page
        if (page == 1) {
            vipRecords = records;
            setupPledgeHeaders();
        }
        super.onSuccess(requestId, response, call);
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        request.setPath("dia_vip/getRedeemHomepageV2");
        // The request id is passed along with the call, though the callbacks in this class do not
        // check it.
        request.setRequestId(1361);
        request.addParam("page", page);
        return request.execute(this);
    }

    @Override
    protected List<BorrowRecordInfo> requestData(int aId, HttpResponse e, Call call) {
        // Reads the redeem_record array, which is separate from the vip_record array used for the
        // header cards.
        return e.parseList("data.redeem_record", BorrowRecordInfo.class);
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call call, Exception e) {
        super.onFailure(requestId, response, call, e);
        // Closes the activity only after the inherited failure handling has run.
        getActivity().finish();
    }

    @Override
    public void onRedeemFinished() {
        // If this reload fetches page 1 again, onSuccess rebuilds the header cards with the
        // updated records.
        refreshData();
    }

    private void setupPledgeHeaders() {
        viewPager = (ViewPager) findView(R.id.vp_dvip);
        List<View> headers = new ArrayList<>();
        for (int i = 0, size = vipRecords.size(); i < size; i++) {
            VipRecordInfo record = vipRecords.get(i);
            // The pager is passed as the parent so the card gets suitable layout params, and
            // attachToRoot is false because the adapter adds the views itself.
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_mypledge_header, viewPager, false);
            TextView tvPledge = (TextView) headerView.findViewById(R.id.tv_pledge);
            TextView tvRansom = (TextView) headerView.findViewById(R.id.tv_ransom);
            TextView tvCanRedeem = (TextView) headerView.findViewById(R.id.tv_can_redeem);
            TextView tvExpires = (TextView) headerView.findViewById(R.id.tv_expires);
            TextView tvDvipLv = (TextView) headerView.findViewById(R.id.tv_dvip_lv);

            tvPledge.setText(String.valueOf(record.loan_sum));
            tvRansom.setText(String.valueOf(record.redeem_sum));
            tvCanRedeem.setText(getString(R.string.tip_can_redeem_, record.redeem_quota));
            tvExpires.setText(record.dia_vip_expires);
            tvDvipLv.setText(record.vip_level);
            headers.add(headerView);
        }
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(headers);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, new ScalePageTransformer(0.9f));

        SmartTabLayout indicator = (SmartTabLayout) findView(R.id.indicator);
        indicator.setViewPager(viewPager);
        // With exactly one card there is nothing to switch between, so the indicator is hidden.
        if (vipRecords.size() == 1) {
            indicator.setVisibility(View.GONE);
        }
    }
}
