/*
 * Shows a horizontally paging banner built from BannerInfo items, with a row of dot indicators
 * drawn over its bottom edge. initView creates a LoopViewPager and a RadioGroup of dots.
 * setBanners inflates one page view per item, fills in the dots, hands the pages to the pager and
 * starts its auto-advance. The hot badge, title and dot spacing settings are read only inside
 * setBanners, so they must be set before it is called to affect the pages and dots it builds.
 */
package com.pelnotia.gamebox.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.base.view.RectLayout;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播banner
 */
public class Banner extends RectLayout {

    private LoopViewPager viewPager;
    /**
     * Holds one disabled RadioButton per real banner item; it stays empty until setBanners runs
     * with more than one item.
     */
    RadioGroup dotGroup;
    private boolean hot = false;
    private boolean showTitle = true;
    /**
     * Horizontal padding in px around each dot, split half to each side; for example, 8 gives 4 px
     * left and 4 px right.
     */
    private int dotSpaceWidth;
    private BannerPageListener pageListener;

    public Banner(Context context) {
        super(context);
        initView(context, null);
    }

    public void setDotBottomMargin(int bottomMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dotGroup.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        dotGroup.setLayoutParams(layoutParams);
    }

    public void setDotHeight(int dotHeight) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dotGroup.getLayoutParams();
        layoutParams.height = dotHeight;
        dotGroup.setLayoutParams(layoutParams);
    }

    public void setDotSpaceWidth(int dotSpaceWidth) {
        this.dotSpaceWidth = dotSpaceWidth;
    }

    public void setIsHot(boolean isHot) {
        hot = isHot;
    }

    public void setIsShowTitle(boolean isShowTitle) {
        showTitle = isShowTitle;
    }

    /**
     * The dot group is added after the pager so it is drawn over it, pinned to the bottom in a bar
     * 24 dp tall that setDotHeight and setDotBottomMargin can later change.
     */
    private void initView(Context context, AttributeSet attrs) {

        viewPager = new LoopViewPager(context);
        dotGroup = new RadioGroup(context);
        dotGroup.setGravity(Gravity.CENTER);
        dotGroup.setOrientation(LinearLayout.HORIZONTAL);

        addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.height = UiUtils.dp2px(24);
        addView(dotGroup, lp);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setBanners(List<BannerInfo> data, FrameLayout.LayoutParams lp) {

        // When AppUtils.isEmpty reports the list as empty, the current pages, dots and loop are
        // left untouched.
        if (AppUtils.isEmpty(data))
            return;

        // realCount is taken before doubling so the dots match the distinct items. Two or three
        // items are appended to the caller's own list a second time (for example, 3 become 6),
        // because LoopPagerAdapter wraps endlessly only when it has more than three page views.
        int realCount = data.size();
        if (data.size() == 2 || data.size() == 3) {
            data.addAll(data);
        }

        List<View> pageViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int size = data.size();
        for (int i = 0; i < size; i++) {
            // Each item gets its own inflated view, since LoopPagerAdapter places one view object
            // per index.
            View item = inflater.inflate(R.layout.item_game_banner, this, false);
            if (hot) {
                item.findViewById(R.id.img_hot).setVisibility(VISIBLE);
            }
            CardView imgBannerBox = item.findViewById(R.id.box_banner);
            if (lp != null) {
                imgBannerBox.setLayoutParams(lp);
            }

            BannerInfo bannerInfo = data.get(i);
            VImageView iv_banner = item.findViewById(R.id.iv_banner);
            iv_banner.loadUrl(bannerInfo.cover);
            iv_banner.setTag(bannerInfo);
            iv_banner.setOnClickListener(new BannerClickListener(this));
            TextView tv_title = item.findViewById(R.id.tv_title);
            if (showTitle) {
                tv_title.setText(bannerInfo.title);
            } else {
                tv_title.setVisibility(GONE);
                View dist = item.findViewById(R.id.view_title_bg);
                dist.setVisibility(INVISIBLE);
            }
            pageViews.add(item);
        }

        dotGroup.removeAllViews();
        // A single item gets no dots. Ids run from 0 to realCount-1, and the buttons are disabled
        // so touches cannot check them, leaving only the first checked at the start.
        if (realCount > 1) {
            for (int i = 0; i < realCount; i++) {
                RadioButton radioButton = new RadioButton(getContext());
                radioButton.setButtonDrawable(R.drawable.banner_dot);
                radioButton.setPadding(dotSpaceWidth / 2, 0, dotSpaceWidth / 2, 0);
                radioButton.setId(i);
                radioButton.setEnabled(false);
                radioButton.setChecked(i == 0);
                dotGroup.addView(radioButton);
            }
        }
        viewPager.setPageViews(pageViews);
        // Removing the previous listener keeps repeated setBanners calls from stacking listeners
        // that were built with an old realCount.
        if (pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        pageListener = new BannerPageListener(this, realCount);
        viewPager.addOnPageChangeListener(pageListener);
        // setPageViews has just stopped the loop, so this call finds it stopped and posts a fresh
        // advance.
        viewPager.setLoop(true);
    }

    public boolean isDotsEmpty() {
        // True before any setBanners call with two or more items, and after one with a single
        // item.
        return dotGroup.getChildCount() == 0;
    }
}
