/*
 * Shows the profile tab: a header with the user's name, avatar, user number and certify dot, taken
 * from UserManager, plus a menu of entries. refreshUserInfo runs when the view is created and
 * again on a UserEvent with code 1. That event may also queue a delayed message 0 on
 * messageHandler when UserPrefs says the recognize dialog should show, and pending messages are
 * dropped in onDestroyView. Most entries call UserManager.checkLoginOrRedirect first and stop when
 * it returns true. Tapping the name fetches quota data (request 1043) for RedpacketInfoDialog, and
 * long-pressing the user number copies it.
 */
package com.pelnotia.gamebox.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.RedpacketQuotaInfo;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.channel.DeviceUtils;
import com.pelnotia.gamebox.channel.QrCodeHandler;
import com.pelnotia.gamebox.config.UserPrefs;
import com.pelnotia.gamebox.event.PlainEvent;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.third.AnalyticsEvents;
import com.pelnotia.gamebox.ui.common.AboutUsActivity;
import com.pelnotia.gamebox.ui.common.MessageFragment;
import com.pelnotia.gamebox.ui.common.SettingActivity;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.dialog.RedpacketInfoDialog;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 自己的信息页面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    private VipViewHolder headBox;
    private VImageView avatarView;
    private TextView nameText, idText;
    /**
     * Bound to the main looper, so MineMessageCallback runs on the UI thread. Its pending messages
     * are cleared in onDestroyView.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper(), new MineMessageCallback(this));

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mine;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setFullHeight(findView(R.id.status_bar));
        avatarView = (VImageView) setOnClick(R.id.iv_avatar, this);
        nameText = (TextView) findView(R.id.tv_name);
        idText = (TextView) findView(R.id.tv_aidou_id);
        idText.setOnLongClickListener(this);
        setOnClick(R.id.tv_invite_friend, this);
        setOnClick(R.id.tv_fav, this);
        setOnClick(R.id.tv_game, this);
        setOnClick(R.id.tv_setting, this);
        setOnClick(R.id.tv_msg, this);
        setOnClick(R.id.tv_help_center, this);

        setOnClick(R.id.box_info, this);
        setOnClick(R.id.tv_name, this);
        setOnClick(R.id.iv_avatar, this);

        setOnClick(R.id.tv_scan_qrcode, this);
        setOnClick(R.id.tv_about_us, this);
        setOnClick(R.id.tv_account_security, this);

        // headBox must exist before refreshUserInfo, which calls headBox.bindVipInfo on its first
        // line.
        headBox = new VipViewHolder(findView(R.id.box_head));
        refreshUserInfo();
        EventBusUtils.register(this);
    }

    private void refreshUserInfo() {
        // The VIP header is rebound in both the logged-in and logged-out states.
        headBox.bindVipInfo();
        if (UserManager.isLoggedIn()) {
            UserInfo user = UserManager.getCurrentUser();
            nameText.setText(user.nickname);
            avatarView.loadUrl(user.head_img);
            idText.setText(user.user_number);
            setViewData(R.id.tv_aidou_id_title, R.string.aidou_id);
            // Only an age_status of 2 hides the certify dot; any other value shows it.
            if (2 != user.age_status) {
                showView(R.id.iv_certify_dot);
            } else {
                hideView(R.id.iv_certify_dot);
            }
        } else {
            nameText.setText(R.string.unlogin);
            avatarView.setImageResource(R.drawable.ic_default_avatar);
            // Logging out clears every compound drawable on the name, which removes the phone
            // badge that handlePhoneVerifyEvent may have set.
            nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            idText.setText("");
            setViewData(R.id.tv_aidou_id_title, R.string.login_to_read_more);
            hideView(R.id.iv_certify_dot);
        }
    }

    /**
     * Every PlainEvent posted on the bus lands here, so its data must be a Boolean. The badge is
     * only set while nameText is bound.
     */
    @Subscribe
    public void handlePhoneVerifyEvent(PlainEvent event) {
        boolean verified = (Boolean) event.getData();
        if (nameText != null) {
            int drawable = verified ? R.drawable.ic_pot_phone : R.drawable.ic_normal_phone;
            nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawable, 0);
        }
    }

    @Subscribe
    public void handleUserEvent(UserEvent msg) {
        switch (msg.code) {
            case 1:
                refreshUserInfo();
                // The hasMessages(0) check keeps only one delayed message pending. If several
                // login events arrive within 30000 ms (30 s), the later ones queue nothing.
                if (!messageHandler.hasMessages(0) && UserPrefs.getInstance().shouldShowRecognizeDialog()) {
                    messageHandler.sendEmptyMessageDelayed(0, 30000L);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.box_info:
            case R.id.iv_avatar:
                //登录检测
                if (UserManager.checkLoginOrRedirect())
                    break;

                AppUtils.startTopActivity(UserInfoSettingActivity.class);
                break;

            case R.id.tv_msg:

                // When checkLoginOrRedirect returns true, a not-logged-in toast is shown and no
                // message screen opens.
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    break;
                }

                FragmentHolderActivity.Builder builder = FragmentHolderActivity.builder(getActivity());
                builder.setTitleRes(R.string.my_msg);
                builder.setFragment(MessageFragment.class);
                builder.start();
                break;

            case R.id.tv_setting:
                AppUtils.startTopActivity(SettingActivity.class);
                break;

            case R.id.tv_fav:
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    break;
                }
                AppUtils.startTopActivity(MyFavorityActivity.class);
                break;

            case R.id.tv_game:
                AppUtils.startTopActivity(MyGameActivity.class);
                break;

            case R.id.tv_help_center:
                WebViewActivity.openUrl(getString(R.string.help_center), HttpRequest.serverUrl("https://app.example/app.php/HelpCenter/get_faq_list"));
                break;

            case R.id.tv_invite_friend:
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    return;
                }
                // The landing page opens in a web view with a null title.
                String shareUrl = HttpRequest.serverUrl("https://app.example/app.php/landing/home_page");
                WebViewActivity.openUrl(null, shareUrl);
                break;

            case R.id.tv_scan_qrcode:
                QrCodeHandler.startScanFragment(this);
                AnalyticsEvents.reportScanQrcode("我的");
                break;

            case R.id.tv_about_us:
                AppUtils.startTopActivity(AboutUsActivity.class);
                break;

            case R.id.tv_account_security:
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    return;
                }
                AppUtils.startTopActivity(AccountSecurityActivity.class);
                break;

            case R.id.tv_name:
                if (UserManager.checkLoginOrRedirect()) {
                    return;
                }
                HttpRequest request = getLoadingHelper();
                request.setPath("user/pay_limit");
                // Request 1043 carries the device IMEI map, and its reply is handled in onSuccess.
                request.setRequestId(1043);
                request.addParams(DeviceUtils.getImeiMap());
                request.setLoadingView(getLoadingView());
                request.execute(this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results from the fragment started in the tv_scan_qrcode case are passed to
        // QrCodeHandler.
        QrCodeHandler.handleScanResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onLongClick(View v) {
        // Copies the user number only when someone is logged in. The method returns true in both
        // cases, so the long press is always consumed.
        if (UserManager.isLoggedIn()) {
            StringUtils.copyToClipboard(UserManager.getCurrentUser().user_number);
        }
        return true;
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        if (requestId == 1043) {
            RedpacketQuotaInfo info = response.parseData(RedpacketQuotaInfo.class);
            // A reply that parses to null shows no dialog.
            if (info != null) {
                RedpacketInfoDialog.newInstance(info).showSelf();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping pending messages stops the delayed message 0 from firing after the view is
        // gone.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }
}
