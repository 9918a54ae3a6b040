/*
 * Shows a reward-claimed dialog whose content comes entirely from arguments written by
 * VipRewardDialogBuilder: a title, two button texts, an optional share payload, and either a
 * single icon or coin and mineral power lines. bindViews reads those arguments once the view
 * exists and wires the left, right and close views to onClick. The left button runs the listener
 * from setLeftClickListener or else dismisses. The right button runs shareClickListener, else
 * opens a share screen for the ShareInfo, else only logs.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.ShareInfo;
import com.pelnotia.gamebox.ui.common.ShareFragment;

/**
 * 领取奖励成功的提示弹框
 */

public class VipRewardDialog extends BaseDialogFragment implements View.OnClickListener {
    private View.OnClickListener leftClickListener;
    /**
     * Takes precedence over shareInfo when the right button is tapped.
     */
    private View.OnClickListener shareClickListener;
    /**
     * Filled from the arguments in bindViews; when the builder got none it stays null and a share
     * tap only logs.
     */
    private ShareInfo shareInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_reward_get_success, container, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A supplied left listener replaces the dismissal entirely, so the dialog stays open
        // unless that listener closes it.
        if (id == R.id.btn_get_coin) {
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            } else {
                dismissAllowingStateLoss();
            }
        } else if (id == R.id.btn_show_off) {
            // 分享
            if (shareClickListener != null) {
                shareClickListener.onClick(v);
            } else if (shareInfo != null) {
                // shareType is written to the dialog's own ShareInfo object before it goes to the
                // share builder, so the value remains on shareInfo afterward.
                shareInfo.shareType = 4;
                ShareFragment.ShareBuilder builder = new ShareFragment.ShareBuilder();
                builder.setShareInfo(shareInfo);
                // The share screen is shown while this dialog stays open.
                builder.show();
            } else {
                LogUtils.log("mShareInfo is null");
            }
        } else if (id == R.id.iv_close) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cancelability is turned off before binding, so back and outside touches do not close the
        // dialog.
        setCancelable(false);
        bindViews();
    }

    private void bindViews() {
        Bundle extra = getArguments();
        // Without arguments nothing is bound: texts stay as in the layout and no click listeners
        // are set, so the buttons do not respond.
        if (extra == null) {
            return;
        }
        String title = extra.getString("title");
        // The left text has no fallback; a builder without setLeftText gives the left button empty
        // text.
        String left = extra.getString("left");
        // Bundle.getString with a default returns that default for a missing key and for a stored
        // null. build() always stores "right", so a builder without setRightText still shows the
        // show_off string.
        String right = extra.getString("right", ResUtils.getString(R.string.show_off));
        boolean isShowOnlyIcon = extra.getBoolean("isShowOnlyIcon");
        boolean isShowCoin = extra.getBoolean("isShowCoin");
        boolean isShowMineralPower = extra.getBoolean("isShowMineralPower");
        String iconUrl = extra.getString("iconUrl");
        String coin = extra.getString("coin");
        String mineralPower = extra.getString("mineralPower");
        shareInfo = extra.getParcelable("shareInfo");

        setViewData(R.id.tv_title, title);
        TextView btnLeft = setOnClick(R.id.btn_get_coin, this);
        TextView btnRight = setOnClick(R.id.btn_show_off, this);
        btnLeft.setText(left);
        btnRight.setText(right);
        setOnClick(R.id.iv_close, this);

        // Both tip lines are hidden in every case.
        findView(R.id.tv_tip1).setVisibility(View.GONE);
        findView(R.id.tv_tip2).setVisibility(View.GONE);

        // Icon mode needs both the flag and a non-empty URL. A set flag with an empty URL falls
        // through to the coin and power branch.
        if (isShowOnlyIcon && AppUtils.isNotEmpty(iconUrl)) {
            findView(R.id.tv_img_coin).setVisibility(View.GONE);
            findView(R.id.tv_img_m_power).setVisibility(View.GONE);
            VImageView imageView = findView(R.id.img_icon);
            imageView.setVisibility(View.VISIBLE);
            imageView.loadUrl(iconUrl);
        } else {
            TextView tvCoin = findView(R.id.tv_img_coin);
            if (isShowCoin) {
                tvCoin.setVisibility(View.VISIBLE);
                if (AppUtils.isNotEmpty(coin)) {
                    // For example, coin "50" gives "+ 50" followed by the coin string. An empty
                    // coin leaves the view visible with the layout's own text.
                    tvCoin.setText("+ " + coin + getString(R.string.coin));
                }
            } else {
                tvCoin.setVisibility(View.GONE);
            }
            TextView tvMp = findView(R.id.tv_img_m_power);
            if (isShowMineralPower) {
                tvMp.setVisibility(View.VISIBLE);
                if (AppUtils.isNotEmpty(mineralPower)) {
                    // Built the same way as the coin line, using the mineral_power string after
                    // the value.
                    tvMp.setText("+ " + mineralPower + getString(R.string.mineral_power));
                }
            } else {
                tvMp.setVisibility(View.GONE);
            }
        }
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public static class VipRewardDialogBuilder {
        /**
         * All flags default to false, so a builder with no setters shows no icon, coin or mineral
         * power line.
         */
        private boolean isShowOnlyIcon, isShowCoin, isShowMineralPower;
        private String coin, mineralPower;
        private String title, leftText, rightText;
        private ShareInfo shareInfo;
        private String iconUrl;
        private Context context;

        public VipRewardDialogBuilder(Context context) {
            this.context = context;
        }

        public VipRewardDialogBuilder setLeftText(int leftText) {
            // Resource ids are resolved with the builder's context when set; the context itself is
            // not passed to the dialog.
            this.leftText = context.getString(leftText);
            return this;
        }

        public VipRewardDialogBuilder setRightText(int rightText) {
            this.rightText = context.getString(rightText);
            return this;
        }

        public VipRewardDialogBuilder setShowOnlyIcon(boolean showOnlyIcon) {
            isShowOnlyIcon = showOnlyIcon;
            return this;
        }

        public VipRewardDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public VipRewardDialogBuilder setShowCoin(boolean showCoin) {
            isShowCoin = showCoin;
            return this;
        }

        public VipRewardDialogBuilder setShowMineralPower(boolean showMineralPower) {
            isShowMineralPower = showMineralPower;
            return this;
        }

        public VipRewardDialogBuilder setMineralPower(String mineralPower) {
            this.mineralPower = mineralPower;
            return this;
        }

        public VipRewardDialogBuilder setCoin(String coin) {
            this.coin = coin;
            return this;
        }

        public VipRewardDialogBuilder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public VipRewardDialogBuilder setShareInfo(ShareInfo shareInfo) {
            this.shareInfo = shareInfo;
            return this;
        }

        /**
         * Every field goes into the arguments, nulls included, and ShareInfo is stored as a
         * Parcelable. No click listener is attached here, so the left button dismisses unless
         * setLeftClickListener is called on the built dialog.
         */
        public VipRewardDialog build() {
            VipRewardDialog dialog = new VipRewardDialog();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("left", leftText);
            args.putString("right", rightText);
            args.putBoolean("isShowOnlyIcon", isShowOnlyIcon);
            args.putBoolean("isShowCoin", isShowCoin);
            args.putBoolean("isShowMineralPower", isShowMineralPower);
            args.putString("iconUrl", iconUrl);
            args.putString("coin", coin);
            args.putString("mineralPower", mineralPower);
            args.putParcelable("shareInfo", shareInfo);
            dialog.setArguments(args);
            return dialog;
        }
    }
}
