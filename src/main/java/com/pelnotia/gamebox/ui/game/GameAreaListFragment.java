/*
 * Shows one region's tab: a header with icon, description and banner above the region's paged game
 * list, fetched from GameArea/getGameHomePage with the region id. loadData is emptied, so every
 * load goes through onRefresh. onPageShown calls onRefresh while no response has succeeded since
 * the last reset. Each success marks the header loaded, and a page-1 response also binds the
 * header. The description's expanded state is decided at creation from AppPrefs.addGameArea, and
 * onPageShown re-applies it each time the tab appears, once createEmptyView has captured the
 * header views.
 */
package com.pelnotia.gamebox.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.BannerInfo;
import com.pelnotia.gamebox.bean.GameInfo;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.view.Banner;

import java.util.List;

/**
 * One game area tab: a header (icon, collapsible description, banner) above a paged game list.
 * Loading starts only from onPageShown or onRefresh.
 */
public class GameAreaListFragment extends GameListFragment {
    /**
     * Tab position; createRequest turns it into request id 1149 + index.
     */
    private int index;
    /**
     * -1 when the argument is missing.
     */
    private int gameAreaId;
    private String iconUrl;
    private TextView descView;
    private Banner bannerView;
    private VImageView iconView;
    /**
     * Set by any successful response and cleared by resetState; while false, onPageShown starts a
     * refresh.
     */
    private boolean headerLoaded;
    /**
     * Lets bindHeader apply the starting expanded state only once per reset.
     */
    private boolean descInitialized = false;
    LinearLayout descBox;
    private boolean descExpanded;
    TextView lookDescView;

    @Override
    protected void resetState() {
        // Clearing both flags means the next onPageShown reloads, and the next page-1 response
        // applies the description state afresh.
        headerLoaded = false;
        descInitialized = false;
        super.resetState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.index = getArguments().getInt("index");
            this.gameAreaId = getArguments().getInt("gameAreaId", -1);
            this.iconUrl = getArguments().getString("iconUrl", "");
        }

        AppPrefs appPreferences = AppPrefs.getInstance();
        // The result is inverted: the description starts expanded when addGameArea returns false
        // for this area id.
        descExpanded = !appPreferences.addGameArea(this.gameAreaId);
    }

    /**
     * Left empty, so any call to loadData on this page does nothing; onRefresh reaches the real
     * load through super.loadData(true).
     */
    @Override
    public void loadData(boolean reload) {
    }

    @Override
    public void onRefresh() {
        super.loadData(true);
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // helper and adapter come from the base class; while either is null, neither the
        // description state nor a load is applied.
        if (helper == null || adapter == null) return;
        if (descBox != null && lookDescView != null) {
            if (descExpanded) {
                descBox.setVisibility(View.VISIBLE);
                lookDescView.setText(R.string.game_area_desc_hide);
            } else {
                descBox.setVisibility(View.GONE);
                lookDescView.setText(R.string.game_area_desc_look);
            }
        }
        if (!headerLoaded) {
            onRefresh();
        }
    }

    public static GameAreaListFragment newInstance(int idx, int gameAreaId, String iconUrl) {
        Bundle args = new Bundle();
        args.putInt("index", idx);
        args.putInt("gameAreaId", gameAreaId);
        args.putString("iconUrl", iconUrl);
        GameAreaListFragment fragment = new GameAreaListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<GameInfo> requestData(int page, HttpResponse response, okhttp3.Call callback) {
        return response.parseList("data.game_list", GameInfo.class);
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        // The header views are captured here. They stay null until this runs, which is why
        // onPageShown checks them.
        View header = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_game_area_list_header, parent, false);
        lookDescView = (TextView) header.findViewById(R.id.tv_look_desc);
        descBox = (LinearLayout) header.findViewById(R.id.box_desc);
        iconView = (VImageView) header.findViewById(R.id.img_icon);
        descView = (TextView) header.findViewById(R.id.tv_desc);
        bannerView = (Banner) header.findViewById(R.id.banner);
        lookDescView.setOnClickListener(new AreaToggleListener(this));
        return header;
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        // For index 0 this gives 1149 and for index 2 it gives 1151, so each tab's responses carry
        // their own id and none collides with the region request 1148.
        int reqId = index + 1149;
        request.setPath("GameArea/getGameHomePage");
        request.setRequestId(reqId);
        request.addParam("page", page);
        request.addParam("is_no_login", 1);
        request.addParam("region_id", gameAreaId);
        request.setMethod(0);
        request.execute(this);
        return reqId;
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        // The base class handles the list first. headerLoaded is then set for every successful
        // page, but the header is bound only from page 1.
        super.onSuccess(requestId, response, callback);
        headerLoaded = true;
        if (page == 1) {
            bindHeader(response);
        }
    }

    private void bindHeader(HttpResponse response) {
        // A missing description shows as empty text.
        String desc = response.getString("data.region_desc", "");
        descView.setText(desc);
        iconView.loadUrl(iconUrl);

        // Applied once per reset. An expanded start clears descExpanded here, so the next
        // onPageShown collapses the box.
        if (!descInitialized) {
            if (descExpanded) {
                descExpanded = false;
                descBox.setVisibility(View.VISIBLE);
                lookDescView.setText(R.string.game_area_desc_hide);
            } else {
                descBox.setVisibility(View.GONE);
                lookDescView.setText(R.string.game_area_desc_look);
            }
        }

        List<BannerInfo> bannerList = response.parseList("data.region_banner", BannerInfo.class);
        // An empty or missing banner list hides the banner.
        if (AppUtils.isNotEmpty(bannerList)) {
            setupBanner(bannerList);
        } else {
            bannerView.setVisibility(View.GONE);
        }

        descInitialized = true;
    }

    private void setupBanner(List<BannerInfo> list) {
        // Visibility is restored here because an earlier response without banners may have hidden
        // it.
        bannerView.setVisibility(View.VISIBLE);
        bannerView.setFixedSide(0);
        bannerView.setRatio(0.5f);
        bannerView.setDotBottomMargin(UiUtils.dp2px(8));
        bannerView.setDotSpaceWidth(UiUtils.dp2px(4));
        bannerView.setBanners(list, null);
    }
}
