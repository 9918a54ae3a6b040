/*
 * Fills a game's detail tab from one GameDetailInfo: introduction, screenshots, extra info rows,
 * hot circles, tags and welfare entries. Each screenshot becomes a small thumbnail in picBox and a
 * zoomable PhotoView page in a full-screen pager panel. That panel comes from bindPicPanel, so the
 * pager is filled only when bindPicPanel runs before the detail is bound, and a back press closes
 * the panel while it is visible. onClick switches the introduction between 3 and 100 lines and the
 * welfare list between 3 entries and all of them.
 */
package com.pelnotia.gamebox.ui.game;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.ViewPagerAdapter;
import com.pelnotia.gamebox.base.glide.GlideHelper;
import com.pelnotia.gamebox.base.glide.GlideRequestBuilder;
import com.pelnotia.gamebox.base.util.AnimationUtils2;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.CircleInfo;
import com.pelnotia.gamebox.bean.GameDetailInfo;
import com.pelnotia.gamebox.view.ScrollViewEx;
import com.pelnotia.gamebox.view.ViewProvider;
import com.pelnotia.gamebox.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Detail tab. Views are found in onViewCreated(); bindDetail fills them, or keeps the detail until then.
 */
public class GameDetailInfoFragment extends BaseFragment implements View.OnClickListener, ViewProvider {
    /**
     * 游戏介绍
     */
    TextView descView;
    /**
     * Expand/collapse label under the introduction; its text is switched in onClick.
     */
    TextView descToggle;
    /**
     * 游戏截图盛放区域
     */

    private LinearLayout picBox;
    /**
     * Full-screen screenshot pager; stays null until bindPicPanel, and setupScreenshots skips it
     * while null.
     */
    ViewPager pager;

    /**
     * Stays null when the detail has no welfare entries, which is why onClick checks it first.
     */
    private WelfareAdapter welfareAdapter;

    /**
     * 福利显示收起/展开按钮
     */
    private TextView welfareToggle;

    /**
     * Returned from getScrollableView as this tab's scrolling view.
     */
    private ScrollViewEx scrollView;

    /**
     * Shows the pager position as "current/total", starting at "1/N".
     */
    TextView indexView;
    View picPanel;
    /**
     * Last detail passed to bindDetail, kept so onViewCreated can bind it later and setup methods
     * can read it.
     */
    GameDetailInfo detail;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_game_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        picBox = (LinearLayout) findView(R.id.box_game_pic);
        descView = (TextView) findView(R.id.tv_desc);
        descToggle = (TextView) setOnClick(R.id.tv_show_all_desc, this);
        welfareToggle = (TextView) setOnClick(R.id.tv_show_all_welfare, this);
        scrollView = (ScrollViewEx) findView(R.id.box_content);
        // A detail that arrived before this view existed is bound now.
        if (detail != null) bindDetail(detail);
    }

    /**
     * The panel must contain vp_pic and tv_index; they are looked up once here.
     */
    public void bindPicPanel(View panelView) {
        picPanel = panelView;
        pager = (ViewPager) picPanel.findViewById(R.id.vp_pic);
        indexView = (TextView) picPanel.findViewById(R.id.tv_index);
    }

    @Override
    public boolean interceptBackPress() {
        // The back press is consumed only while the panel is visible; the panel then fades out
        // with alpha_out.
        if (picPanel != null && picPanel.getVisibility() == View.VISIBLE) {
            AnimationUtils2.hide(picPanel, R.anim.alpha_out);
            return true;
        }
        return false;
    }

    public void bindDetail(GameDetailInfo detail) {
        this.detail = detail;
        // Before onViewCreated there is nothing to fill yet; onViewCreated binds it then.
        if (descView == null) return;
        // 游戏介绍
        descView.setText(detail.introduction);
        // DescExpandRunnable is posted so it runs on the view's queue after the new text is set.
        descView.post(new DescExpandRunnable(this));

        // 游戏截图
        setupScreenshots();

        // 游戏其他信息
        setupOtherInfo();

        // 游戏圈子
        setupCircles();

        //游戏标签
        FlexboxLayout flexboxLayout = (FlexboxLayout) findView(R.id.box_tag);
        // Old tags are cleared only when the new list is non-empty; an empty list leaves the box
        // as it was.
        if (AppUtils.isNotEmpty(detail.game_tags)) {
            flexboxLayout.removeAllViews();
            for (String game_tag : detail.game_tags) {
                // Blank tag strings are skipped rather than shown as empty chips.
                if (AppUtils.isNotEmpty(game_tag)) {
                    flexboxLayout.addView(createTag(game_tag));
                }
            }
        }
        // 游戏福利信息
        if (AppUtils.isNotEmpty(detail.welfare_list)) {
            RecyclerView rcvWelfare = (RecyclerView) findView(R.id.rcv_welfare);
            rcvWelfare.setLayoutManager(new LinearLayoutManager(getActivity()));
            welfareAdapter = new WelfareAdapter();
            welfareAdapter.setItems(detail.welfare_list);
            rcvWelfare.setAdapter(welfareAdapter);

            // With more than 3 entries the toggle appears and the list is collapsed: 5 entries
            // show 3 until expanded. With 3 or fewer all are shown and the toggle is not made
            // visible here.
            if (detail.welfare_list.size() > 3) {
                welfareToggle.setVisibility(View.VISIBLE);
                welfareAdapter.setExpanded(false);
            }
        } else {
            // No welfare entries hides the whole box_coin_info section.
            hideView(R.id.box_coin_info);
        }
    }

    @Override
    public View getScrollableView() {
        return scrollView;
    }

    /**
     * Thumbnails are 90x160 dp (portrait); screenshot_type 2 swaps them to 160x90 dp. Each gets 4
     * dp side margins and its index as tag, while the matching PhotoView fills the pager page.
     */
    private void setupScreenshots() {
        int size = UiUtils.dp2px(90f);
        int size2 = UiUtils.dp2px(160f);
        int width = size;
        int height = size2;
        if (detail.screenshot_type == 2) {
            width = size2;
            height = size;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.leftMargin = UiUtils.dp2px(4f);
        lp.rightMargin = lp.leftMargin;
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        List<View> viewList = new ArrayList<>();
        for (int i = 0, len = detail.screenshot.size(); i < len; i++) {
            String url = detail.screenshot.get(i);
            VImageView vImageView = new VImageView(getActivity());
            vImageView.loadUrl(url);
            vImageView.setRadii(4f, 4f, 4f, 4f);
            vImageView.setBackground(getResources().getDrawable(R.drawable.ic_default_icon));
            // The index tag tells the click listener which screenshot was tapped.
            vImageView.setTag(i);
            vImageView.setOnClickListener(new ScreenshotClickListener(this));
            picBox.addView(vImageView, lp);

            PhotoView photoView = new PhotoView(getActivity());
            photoView.setLayoutParams(lp2);
            photoView.setBackground(getResources().getDrawable(R.drawable.ic_default_img));
            GlideRequestBuilder<Drawable> rb = GlideHelper.with(this).load(url);
            // fitCenter scales the full image to fit the page without cropping.
            rb.fitCenter();
            rb.into(photoView);

            photoView.setOnClickListener(new HideAnimClickListener(this));
            viewList.add(photoView);
        }
        // The pager is filled only if bindPicPanel already ran; the counter starts at page 1 of
        // the screenshot count.
        if (pager != null) {
            ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
            pager.setAdapter(adapter);
            pager.addOnPageChangeListener(new PageCounterListener(this));
            indexView.setText(String.format(Locale.getDefault(), "%d/%d", 1, detail.screenshot.size()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_all_desc:
                // A max of 3 lines is treated as the collapsed state; any other value counts as
                // expanded and collapses back to 3.
                if (descView.getMaxLines() == 3) {
                    descView.setMaxLines(100);
                    descToggle.setText(R.string.callapse);
                } else {
                    descView.setMaxLines(3);
                    descToggle.setText(R.string.show_all);
                }
                break;
            case R.id.tv_show_all_welfare:
                // No adapter exists when there were no welfare entries, so the tap is ignored.
                if (welfareAdapter == null) return;
                if (welfareAdapter.expanded) {
                    welfareAdapter.setExpanded(false);
                    welfareToggle.setText(R.string.show_all);
                } else {
                    welfareAdapter.setExpanded(true);
                    welfareToggle.setText(R.string.callapse);
                }
                break;
        }
    }

    /**
     * Tag chip with 8 dp horizontal padding and 2 px vertical padding, half that 8 dp as right
     * margin and the full 8 dp as bottom margin; the name is kept as the tag for the click
     * listener.
     */
    private TextView createTag(String name) {
        int padding = UiUtils.dp2px(8f);
        TextView tagView = new TextView(getActivity());
        tagView.setText(name);
        tagView.setTag(name);
        tagView.setTextSize(12);
        tagView.setTextColor(Color.parseColor("#9b9b9b"));
        tagView.setBackgroundResource(R.drawable.bg_game_tag);
        tagView.setPadding(padding, 2, padding, 2);
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = padding / 2;
        lp.bottomMargin = padding;
        tagView.setLayoutParams(lp);
        tagView.setOnClickListener(new TagClickListener(this));
        return tagView;
    }

    /**
     * Shows each detail.other_info entry as one row from OtherInfoAdapter.
     */
    private void setupOtherInfo() {
        RecyclerView rcvOtherInfo = (RecyclerView) findView(R.id.rcv_other_info);
        OtherInfoAdapter otherInfoAdapter = new OtherInfoAdapter();
        otherInfoAdapter.setItems(detail.other_info);
        rcvOtherInfo.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvOtherInfo.setAdapter(otherInfoAdapter);
        otherInfoAdapter.notifyDataSetChanged();
    }

    private void setupCircles() {
        // With no hot circles only the section title is hidden and no adapter is set.
        if (AppUtils.isEmpty(detail.hot_circles)) {
            hideView(R.id.tv_game_circle_title);
            return;
        }
        RecyclerView rcvCircle = (RecyclerView) findView(R.id.rcv_game_circle);
        rcvCircle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        HeaderFooterAdapter adapter = new GameDetailInfoFragment.CircleAdapter();
        adapter.setItems(detail.hot_circles);
        rcvCircle.setAdapter(adapter);
    }

    /**
     * Each row puts the entry's l text on the left and its r text on the right.
     */
    public class OtherInfoAdapter extends HeaderFooterAdapter<GameDetailInfo.OtherInfo> {

        @Override
        public int getItemLayout(int type) {
            return R.layout.item_game_detial_other_info;
        }

        @Override
        public void bindItem(HeaderFooterAdapter.ViewHolder holder, GameDetailInfo.OtherInfo item, int position) {
            holder.bindView(R.id.tv_left, item.l);
            holder.bindView(R.id.tv_right, item.r);
        }
    }

    public class CircleAdapter extends HeaderFooterAdapter<CircleInfo> {

        @Override
        public int getItemLayout(int type) {
            return R.layout.item_game_detail_circle;
        }

        @Override
        public void bindItem(HeaderFooterAdapter.ViewHolder holder, CircleInfo item, int position) {
            holder.bindView(R.id.iv_icon, item.icon);
            holder.bindView(R.id.tv_name, item.name);
            // The circle is stored as the row's tag for CircleClickListener.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new CircleClickListener(this));
        }
    }

    /**
     * Lists welfare entries and can cap the visible count; expanded starts false.
     */
    public class WelfareAdapter extends HeaderFooterAdapter<GameDetailInfo.Welfare> {
        private boolean expanded;

        /**
         * Every change redraws the whole list, since the visible item count depends on this flag.
         */
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
            notifyDataSetChanged();
        }

        // 收起时最多显示3条
        @Override
        public int getItemCount() {
            return expanded ? super.getItemCount() : Math.min(3, super.getItemCount());
        }

        @Override
        public int getItemLayout(int type) {
            return R.layout.item_game_welfare;
        }

        @Override
        public void bindItem(HeaderFooterAdapter.ViewHolder holder, GameDetailInfo.Welfare item, int position) {
            holder.bindView(R.id.iv_icon, item.icon);
            holder.bindView(R.id.tv_desc, item.desc);
        }

    }

}
