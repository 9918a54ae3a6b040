/*
 * Shows the user's red packet quota, game payment limits and VIP level from a RedpacketQuotaInfo
 * passed in the arguments. onCreate reads the quota; onViewCreated chooses which rows to show by
 * authentic_type, fills the game payment and VIP text, and registers with the event bus, which
 * onDestroy undoes. While registered, each PlainEvent updates the phone verification text, and the
 * confirm button dismisses the dialog.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.bean.RedpacketQuotaInfo;
import com.pelnotia.gamebox.event.PlainEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.channel.CoinUtils;

import org.greenrobot.eventbus.Subscribe;

import java.util.Locale;

public class RedpacketInfoDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onCreate; onViewCreated uses its fields directly.
     */
    private RedpacketQuotaInfo quotaInfo;
    /**
     * Kept as a field so events that arrive after layout can update it.
     */
    private TextView authenticStateView;

    public static RedpacketInfoDialog newInstance(RedpacketQuotaInfo quotaInfo) {
        RedpacketInfoDialog redpacketInfoDialog = new RedpacketInfoDialog();
        Bundle args = new Bundle();
        args.putParcelable("quotaInfo", quotaInfo);
        redpacketInfoDialog.setArguments(args);
        return redpacketInfoDialog;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super runs, so no further events reach this dialog; registration
        // happens in onViewCreated.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            dismissAllowingStateLoss();
            return;
        }
        quotaInfo = args.getParcelable("quotaInfo");
    }

    @Subscribe
    public void handlePhoneVerifyEvent(PlainEvent event) {
        // The event payload is cast to Boolean and unboxed: true shows the verified label, false
        // the ordinary one.
        final boolean authenticated = (Boolean) event.getData();
        if (authenticStateView != null) {
            authenticStateView.setText(authenticated ? R.string.authentic_phone : R.string.normal_phone);
        }
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_redpacket_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        authenticStateView = (TextView) findView(R.id.tv_authentic_state);
        // 1 shows the verified label and all four packet limits; 0 shows the ordinary label and
        // hides the limits block; -1 hides the verification rows and the limits; any other value
        // leaves the layout as inflated.
        switch (quotaInfo.authentic_type) {
            case 1:
                findView(R.id.tv_authentic_title).setVisibility(View.VISIBLE);
                authenticStateView.setVisibility(View.VISIBLE);
                authenticStateView.setText(R.string.authentic_phone);
                setViewData(R.id.tv_single_limit, String.valueOf(quotaInfo.r_single_limit));
                setViewData(R.id.tv_month_limit, String.valueOf(quotaInfo.r_month_limit));
                setViewData(R.id.tv_month_unused, String.valueOf(quotaInfo.r_unused));
                setViewData(R.id.tv_month_used, String.valueOf(quotaInfo.r_used));
                break;
            case 0:
                findView(R.id.tv_authentic_title).setVisibility(View.VISIBLE);
                authenticStateView.setVisibility(View.VISIBLE);
                authenticStateView.setText(R.string.normal_phone);
                findView(R.id.rl_redpacket_limit_info).setVisibility(View.GONE);
                break;
            case -1:
                findView(R.id.tv_authentic_title).setVisibility(View.GONE);
                authenticStateView.setVisibility(View.GONE);
                findView(R.id.rl_redpacket_limit_info).setVisibility(View.GONE);
                break;
        }

        // Game payment figures are shown for every type. The day limit is shown as is, while the
        // unused and used amounts go through CoinUtils.formatNumber.
        setViewData(R.id.tv_game_pay_day, String.valueOf(quotaInfo.g_day_limit));
        setViewData(R.id.tv_game_pay_day_unused, CoinUtils.formatNumber(quotaInfo.g_unused));
        setViewData(R.id.tv_game_pay_day_used, CoinUtils.formatNumber(quotaInfo.g_used));
        // When is_vip is 1 the label is VIP followed by vip_grade, so grade 3 shows VIP3, with the
        // digits formatted in the default locale; any other value shows the normal user text.
        if (UserManager.getCurrentUser().is_vip == 1) {
            setViewData(R.id.tv_viplv, String.format(Locale.getDefault(), "VIP%d", UserManager.getCurrentUser().vip_grade));
        }else {
            setViewData(R.id.tv_viplv, R.string.normal_user);
        }

        setOnClick(R.id.btn_confirm, this);

        // Registered last, after authenticStateView is assigned.
        EventBusUtils.register(this);
    }
}
