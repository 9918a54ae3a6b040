/*
 * Shows the discover-circles list with a banner and sort controls at the top, pull-to-refresh, and
 * buttons for scanning a code and creating a circle. loadData resets to page 1, requests the
 * banner and then the first list page. onSuccess and onFailure both end the SpringView refresh
 * animation. Picking a sort option in the lazily built popup changes sortType, re-marks the chosen
 * option and refreshes the list. The banner view is inflated in createEmptyView, and loadBanner
 * reads it, so that view must exist before loadData runs.
 */
package com.pelnotia.gamebox.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.BannerInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.channel.QrCodeHandler;
import com.pelnotia.gamebox.third.AnalyticsEvents;
import com.pelnotia.gamebox.ui.dialog.TransparentPopupWindow;
import com.pelnotia.gamebox.view.Banner;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import okhttp3.Call;

import java.util.List;

/**
 * 说明: 发现圈子
 */
public class DiscoverCircleFragment extends CircleListFragment
        implements View.OnClickListener, SpringView.OnFreshListener {

    /**
     * Pull-to-refresh container; its refresh callback runs onRefresh, and its animation is ended
     * after loads.
     */
    private SpringView springView;
    /**
     * Assigned only in createEmptyView; loadBanner and onSuccess dereference it.
     */
    private Banner banner;
    /**
     * The three sort options live in the popup, so these stay null until showReorderPopup first
     * runs.
     */
    private TextView newestView;
    private TextView reorderView;
    private TextView dynamicNumberView;
    private TextView memberNumberView;
    /**
     * Created once on first use and reused for later opens.
     */
    private PopupWindow reorderPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_discover_circle;
    }

    @Override
    public void onHelperCreated(EmptyStateConfig config) {
        // Refresh is handed to the SpringView header, and taps on the empty box come back to
        // onClick as R.id.box_empty.
        super.onHelperCreated(config);
        config.setRefreshEnabled(false);
        config.setEmptyClickListener(this);
    }

    @Override
    public void onPageChange(int newPage) {
        // The argument is not used: the inherited page counter is incremented and that value is
        // passed on, so page 1 becomes 2 whatever newPage says.
        super.onPageChange(++page);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * Left empty, so a load-more gesture from SpringView starts no request here.
     */
    @Override
    public void onLoadmore() {
    }

    @Override
    public void loadData(boolean refresh) {
        // Every load restarts at page 1; the banner request is skipped when the banner already has
        // dots.
        page = 1;
        loadBanner();
        requestId = createRequest(page, getLoadingHelper());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan results from the activity started in startScanFragment are passed to QrCodeHandler.
        QrCodeHandler.handleScanResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                QrCodeHandler.startScanFragment(this);
                // 事件上报
                AnalyticsEvents.reportScanQrcode("发现圈子-扫一扫");
                break;
            case R.id.tv_create_circle:
                // A true return from checkLoginOrRedirect shows the not-logged-in tip and stops,
                // so the create screen opens only when it returns false.
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    return;
                }
                CreateCircleActivity.startWithType(1);
                break;
            case R.id.box_empty:
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    return;
                }
                onRefresh();
                break;
            case R.id.tv_reorder:
                // With no rows there is nothing to reorder, so the popup stays closed.
                if (adapter.getDataCount() == 0) {
                    return;
                }
                showReorderPopup();
                break;
            case R.id.tv_newest:
                // Choosing the current sort again only closes the popup; a new value updates the
                // check icons first and then reloads from the server.
                if (!"time".equals(sortType)) {
                    sortType = "time";
                    updateSortIcons();
                    onRefresh();
                }
                reorderPopup.dismiss();
                break;
            case R.id.tv_dynamic_number:
                if (!"post".equals(sortType)) {
                    sortType = "post";
                    updateSortIcons();
                    onRefresh();
                }
                reorderPopup.dismiss();
                break;
            case R.id.tv_member_number:
                if (!"people".equals(sortType)) {
                    sortType = "people";
                    updateSortIcons();
                    onRefresh();
                }
                reorderPopup.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected View createEmptyView(ViewGroup container) {
        // This layout holds the banner and the reorder button, so both appear even when the list
        // is empty.
        View bannerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_discover_circle_banner, container, false);
        banner = (Banner) bannerView.findViewById(R.id.circle_banner);
        reorderView = (TextView) bannerView.findViewById(R.id.tv_reorder);
        reorderView.setOnClickListener(this);
        loadBanner();
        return bannerView;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        setOnClick(R.id.tv_create_circle, this);
        setOnClick(R.id.tv_scan, this);
        setOnClick(R.id.tv_circle_rank, this);

        springView = (SpringView) findView(R.id.springview);
        springView.setEnableHeader(true);
        springView.setHeader(new DefaultHeader(getContext(), R.drawable.default_loading, R.drawable.arrow));
        springView.setListener(this);
    }

    private void loadBanner() {
        // Once banners are shown the dots are no longer empty, so later refreshes do not request
        // them again.
        if (banner.isDotsEmpty()) {
            HttpRequest request = getLoadingHelper();
            request.setPath("circle/banner");
            // onSuccess uses 1117 to tell the banner reply apart from list replies.
            request.setRequestId(1117);
            request.execute(this);
        }
    }

    private void updateSortIcons() {
        // The chosen option gets the check drawable on its right and the other two are cleared; an
        // unmatched sortType leaves the icons as they are.
        switch (sortType) {
            case "post":
                dynamicNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chose, 0);
                newestView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                memberNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case "people":
                memberNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chose, 0);
                dynamicNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                newestView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case "time":
                newestView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chose, 0);
                dynamicNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                memberNumberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    private void showReorderPopup() {
        if (reorderPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View popView = inflater.inflate(R.layout.pop_circle_list_reorder, null, false);
            newestView = (TextView) popView.findViewById(R.id.tv_newest);
            newestView.setOnClickListener(this);
            dynamicNumberView = (TextView) popView.findViewById(R.id.tv_dynamic_number);
            dynamicNumberView.setOnClickListener(this);
            memberNumberView = (TextView) popView.findViewById(R.id.tv_member_number);
            memberNumberView.setOnClickListener(this);
            // Marks the current sortType when the popup is first built, since these views did not
            // exist when sortType was set.
            updateSortIcons();
            reorderPopup = new TransparentPopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Opens the popup just under the reorder button.
        reorderPopup.showAsDropDown(reorderView);
    }

    private void showBanners(List<BannerInfo> list) {
        banner.setVisibility(View.VISIBLE);
        banner.setIsShowTitle(false);
        banner.setFixedSide(0);
        // The height is tied to the width by the 0.34 ratio, giving a wide, short strip.
        banner.setRatio(0.34f);
        banner.setDotBottomMargin(UiUtils.dp2px(8.0f));
        banner.setDotSpaceWidth(UiUtils.dp2px(4.0f));
        banner.setBanners(list, null);
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        super.onSuccess(requestId, response, callback);
        // Banner replies either show the list or hide the banner when the list is empty, so no
        // blank strip is left.
        if (1117 == requestId) {
            List<BannerInfo> list = response.parseDataList(BannerInfo.class);
            if (AppUtils.isNotEmpty(list)) {
                showBanners(list);
            } else {
                banner.setVisibility(View.GONE);
            }
        }
        // 刷新成功
        if (1 == page) {
            springView.onFinishFreshAndLoad();
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call callback, Exception e) {
        super.onFailure(requestId, response, callback, e);
        // Ends the animation on every failure, whatever the request, so the header never stays
        // stuck open.
        springView.onFinishFreshAndLoad();
    }

}
