/*
 * Shows a custom toast with an icon, name and mineral progress line, keeping at most one such
 * toast on screen. show filters the info, and display moves the work to the top activity through
 * ToastRunnable when called off the main thread. showToast cancels the previous toast before
 * building and showing the new one, which a static weak reference then remembers.
 */
package com.pelnotia.gamebox.channel;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.AppHolder;
import com.pelnotia.gamebox.base.common.CustomToast;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.MineralPowerProgressInfo;

import java.lang.ref.WeakReference;

public class MineralPowerToast {
    /**
     * Held weakly so this static field does not keep a finished toast alive.
     */
    private static WeakReference<CustomToast> currentToast;

    private MineralPowerProgressInfo info;

    private MineralPowerToast(MineralPowerProgressInfo info) {
        this.info = info;
    }

    private void display() {
        // Views are built and the toast shown on the main thread; from any other thread the work
        // is posted to the top activity.
        if (AppUtils.isMainThread()) {
            showToast();
        } else {
            ToastRunnable toastRunnable = new ToastRunnable(this);
            ActivityStack.getInstance().runOnTopActivity(toastRunnable);
        }
    }

    @SuppressLint("RtlHardcoded")
    final void showToast() {
        // Cancelling first stops toasts from quick successive reports piling up.
        dismissCurrent();

        CustomToast toast = new CustomToast(AppHolder.getApplication());
        LayoutInflater layoutInflater = LayoutInflater.from(AppHolder.getApplication());
        View view = layoutInflater.inflate(R.layout.toast_mineral_power, null);
        VImageView ivIcon = view.findViewById(R.id.iv_icon);
        ivIcon.loadUrl(info.icon);

        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(info.name);

        TextView tvProgress = view.findViewById(R.id.tv_progress);
        // The string resource is filled with the mineral value and rendered as HTML, so markup in
        // it styles the text.
        tvProgress.setText(Html.fromHtml(ResUtils.getFormattedString(R.string.mineral_power_porgress, info.mineral)));

        toast.setView(view);

        toast.show();

        currentToast = new WeakReference<>(toast);
    }

    public static void show(MineralPowerProgressInfo info) {
        // Null info or a status of 0 shows nothing.
        if (null != info && info.status != 0) {
            MineralPowerToast toast = new MineralPowerToast(info);
            toast.display();
        }
    }

    private static void dismissCurrent() {
        if (currentToast != null && currentToast.get() != null) {
            currentToast.get().cancel();
            currentToast.clear();
            currentToast = null;
        }
    }
}
