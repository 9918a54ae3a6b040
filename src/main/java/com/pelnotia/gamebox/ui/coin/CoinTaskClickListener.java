/*
 * Handles taps on coin task rows. After a login check and an availability check, it opens the
 * task's link with the fragment's mineral power appended as a query parameter.
 */
package com.pelnotia.gamebox.ui.coin;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CoinTaskInfo;
import com.pelnotia.gamebox.channel.LinkHelper;
import com.pelnotia.gamebox.login.UserManager;

class CoinTaskClickListener implements View.OnClickListener {
    final CoinFragment.TaskAdapter adapter;

    CoinTaskClickListener(CoinFragment.TaskAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // checkLoginOrRedirect returning true stops the tap here with the not-logged-in tip.
        if (UserManager.checkLoginOrRedirect()) {
            Toaster.showMessageRes(R.string.tip_unlogin);
            return;
        }
        // The row's CoinTaskInfo is read from the view's tag. A sign of 1 shows a coming-soon tip
        // instead of opening the link.
        CoinTaskInfo task = (CoinTaskInfo) v.getTag();
        if (task.sign == 1) {
            Toaster.showMessageRes(R.string.tip_act_coming_soon);
            return;
        }
        // The power value is added under the mineralPower parameter name before the link opens
        // with the fragment's activity.
        String url = LinkHelper.appendParam(task.url, "mineralPower", adapter.fragment.power);
        LinkHelper.openLink(adapter.fragment.getActivity(), url, false);
    }
}
