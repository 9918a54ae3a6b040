/*
 * Binds the current user's VIP status into a header view: level badge, tip text, point range,
 * progress bar and description. bindVipInfo picks one of three states: no cached user, a user with
 * is_vip 0, or a VIP with a grade. For VIPs, VipBackgroundTarget loads the badge image
 * asynchronously, and VipProgressRunnable centres the point label over the bar after a delay by
 * calling updateProgressTextPosition. Tapping the tip text opens VipDetailActivity unless
 * UserManager.checkLoginOrRedirect returns true.
 */
package com.pelnotia.gamebox.ui.user;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.glide.GlideHelper;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.VipInfo;
import com.pelnotia.gamebox.login.UserManager;

import java.util.Locale;

public class VipViewHolder implements View.OnClickListener {
    /**
     * Package-private so VipBackgroundTarget can clear the text and replace the background.
     */
    TextView vipLevelText;
    private TextView vipLevelTip;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView minPointText;
    private TextView maxPointText;
    private TextView descText;
    private VImageView borderImage;

    public VipViewHolder(View view) {
        vipLevelText = (TextView) view.findViewById(R.id.tv_viplv);
        vipLevelTip = (TextView) view.findViewById(R.id.tv_lv_tip);
        progressText = (TextView) view.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        minPointText = (TextView) view.findViewById(R.id.tv_min);
        maxPointText = (TextView) view.findViewById(R.id.tv_max);
        descText = (TextView) view.findViewById(R.id.tv_desc);
        borderImage = (VImageView) view.findViewById(R.id.iv_vip_border);
        // Only the tip text gets this listener, so onClick sees just that id.
        vipLevelTip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A true result ends the click without opening anything.
        if (UserManager.checkLoginOrRedirect()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_lv_tip) {
            AppUtils.startTopActivity(VipDetailActivity.class);
        }
    }

    // Centers the point label above the current progress position
    final void updateProgressTextPosition() {
        // Worked example: progress 30 of max 100 on a 400 px bar with a 40 px label gives 0.3 ×
        // 400 − 20 = 100 px; the label must already be measured, as bindVipInfo does before
        // posting this.
        int progressTextLeft = (int) (progressBar.getProgress() * 1f / progressBar.getMax() * progressBar.getWidth() - progressText.getMeasuredWidth() / 2.0f);
        progressText.setTranslationX(progressTextLeft);
    }

    public void bindVipInfo() {
        VipInfo data = UserManager.getCurrentUser();
        // No cached user: shows the signed-out placeholder with an empty 0-to-1 range and no
        // progress label.
        if (data == null) {
            vipLevelText.setText(R.string.vip_lv);
            vipLevelText.setBackgroundResource(R.drawable.darkgray_r13_shape);
            borderImage.setVisibility(View.GONE);
            vipLevelTip.setText(R.string.login_to_see);
            vipLevelTip.setTextColor(Color.parseColor("#757575"));
            progressText.setVisibility(View.GONE);
            progressBar.setProgress(0);
            minPointText.setText("0");
            maxPointText.setText("1");
            descText.setText(R.string.login_to_see_vip_poin);
        } else {
            // is_vip 0: shows the base badge with no border and no progress label; the bar is left
            // at zero.
            if (data.is_vip == 0) {
                borderImage.setVisibility(View.GONE);
                vipLevelText.setText("");
                vipLevelText.setBackgroundResource(R.drawable.ic_vip0);
                vipLevelTip.setText(R.string.light_vip);
                vipLevelTip.setTextColor(ResUtils.getColor(R.color.color_main));
                progressText.setVisibility(View.GONE);
                progressBar.setProgress(0);
                minPointText.setText("0");
                maxPointText.setText("1");
                // is_down 1 switches the description to the max-grade tip, here and in the VIP
                // branch alike.
                if (data.is_down == 1) {
                    descText.setText(ResUtils.getFormattedHtml(R.string.tip_1_to_vipmax, data.max_grade));
                } else {
                    descText.setText(ResUtils.getHtml(R.string.tip_1_to_get_vip));
                }
            } else {
                borderImage.setVisibility(View.VISIBLE);
                borderImage.loadUrl(data.vip_head);

                vipLevelText.setText(String.format(Locale.getDefault(), "VIP%d", data.vip_grade));
                vipLevelText.setBackgroundResource(R.drawable.red_to_orange_hcrect_shape);
                // The shape set above stays as the badge until the image loaded from vip_name
                // arrives; VipBackgroundTarget then clears the VIPn text and swaps in that
                // drawable.
                GlideHelper.with(vipLevelText).load(data.vip_name).into(new VipBackgroundTarget(this, vipLevelText));
                vipLevelTip.setText(R.string.exclusive_right);
                vipLevelTip.setTextColor(ResUtils.getColor(R.color.color_main));
                if (data.is_down == 1) {
                    descText.setText(ResUtils.getFormattedHtml(R.string.tip_1_to_vipmax, data.max_grade));
                } else {
                    // Points still needed for the next grade: grade_point_max 500 with vip_point
                    // 320 gives 180.
                    descText.setText(ResUtils.getFormattedHtml(R.string.tip_x_to_vip_upgrade, data.grade_point_max - data.vip_point));
                }
                minPointText.setText(String.valueOf(data.grade_point_min));
                maxPointText.setText(String.valueOf(data.grade_point_max));
                progressBar.setVisibility(View.VISIBLE);
                progressText.setText(String.valueOf(data.vip_point));
                // Measuring with UNSPECIFIED gives the label its natural width, which
                // updateProgressTextPosition needs to centre it.
                progressText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The bar covers only the current grade's range: with min 200, max 500 and 320
                // points, max becomes 300 and progress 120.
                progressBar.setMax(data.grade_point_max-data.grade_point_min);
                progressBar.setProgress(data.vip_point-data.grade_point_min);
                // The visibility check uses the raw vip_point, not the offset progress; with max
                // 500, a value of 320 shows the label, while 0 or anything from 500 up hides it.
                int rangeProgress = data.vip_point;
                if (rangeProgress > 0 && rangeProgress < data.grade_point_max) {
                    progressText.setVisibility(View.VISIBLE);
                    // Wait for layout so the progress bar width is known
                    progressText.postDelayed(new VipProgressRunnable(this), 500L);
                } else {
                    progressText.setVisibility(View.GONE);
                }
            }
        }
    }
}
