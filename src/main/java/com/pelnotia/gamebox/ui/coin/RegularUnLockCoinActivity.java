/*
 * Lets the user claim a free unlock of locked coins. onCreate registers on the event bus and loads
 * the free-type wallet (request 1142), then showLockInfo shows the balance, quota and unlock
 * status. Tapping the status with the rules ticked sends freeUnlock (request 1143); success posts
 * a UserEvent with code 4, lowers the balance by the quota and marks the status unlocked.
 * handleUserEvent applies code-4 events from other screens to the cached balance, so it stays in
 * step with unlocks made elsewhere.
 */
package com.pelnotia.gamebox.ui.coin;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.LockCoinInfo;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.ui.common.WebViewActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class RegularUnLockCoinActivity extends TitleActivity implements View.OnClickListener {
    private TextView statusView;
    private CheckBox ruleCheck;
    private TextView ruleView;
    private VImageView bannerView;
    /**
     * Null until the 1142 reply is parsed, and later changed in place by local updates.
     */
    private LockCoinInfo lockCoinInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_regular_un_lock_coin);
        // Registration lets handleUserEvent hear about unlocks made on other screens.
        EventBusUtils.register(this);
        titleBar.setTitle(R.string.regular_unlock);
        initViews();
        requestLockWallet();
    }

    private void initViews() {
        ruleCheck = findView(R.id.cb_rule);
        ruleView = setOnClick(R.id.tv_rule, this);
        ruleView.setText(Html.fromHtml(getString(R.string.regular_unlock_coin_rule)));
        statusView = setOnClick(R.id.tv_unlock_status, this);
        setOnClick(R.id.btn_unlock_more, this);
        bannerView = findView(R.id.img_banner);
    }

    private void requestLockWallet() {
        HttpRequest r = getLoadingHelper();
        r.setPath("coin/getMyLockWallet");
        r.setRequestId(1142);
        r.addParam("unlock_type", LockCoinInfo.TYPE_UNLOCK_FREE);
        r.setLoadingView(getLoadingView());
        r.setAutoShowView(true);
        r.execute(this);
    }

    @Override
    public void onSuccess(int id, HttpResponse r, Call callback) {
        switch (id) {
            case 1143:
                Toaster.showMessage(r.message);
                setLoadingVisible(false);
                if (lockCoinInfo != null) {
                    //通知其他地方更新锁定金币
                    EventMessage eventMessage = new UserEvent();
                    eventMessage.setCode(4);
                    eventMessage.setData(lockCoinInfo.free_quota);
                    eventMessage.post();
                    lockCoinInfo.lock_balance -= lockCoinInfo.free_quota;
                    // Clamped at zero: a balance of 300 and a quota of 500 give 0, not -200.
                    if (lockCoinInfo.lock_balance < 0) lockCoinInfo.lock_balance = 0;
                    setViewData(R.id.tv_lock_total_coin, String.valueOf(lockCoinInfo.lock_balance));
                    // Kept in step with the view, so the cached wallet reads as unlocked.
                    lockCoinInfo.activity_status = LockCoinInfo.STATUS_UNLOCKED;
                }
                // The button is switched to its unlocked look even when no wallet is cached.
                statusView.setEnabled(false);
                statusView.setText(R.string.unlocked_2);
                statusView.setTextColor(Color.parseColor("#ff833b"));
                statusView.setBackgroundResource(R.drawable.white_hcrect_fshape);
                break;
            case 1142:
                setLoadingVisible(false);
                lockCoinInfo = r.parseData(LockCoinInfo.class);
                showLockInfo();
                break;
        }
    }

    //激活金币数量
    @Subscribe
    public void handleUserEvent(UserEvent userEvent) {
        // Accepts only code 4, only while another activity is on top and only after the wallet has
        // loaded. For example, 300 unlocked on the flexible screen opened from here takes a
        // balance of 1000 down to 700.
        if (4 != userEvent.code
                || ActivityStack.getInstance().getTopActivity() instanceof RegularUnLockCoinActivity
                || lockCoinInfo == null) return;
        // Cast to Integer, so the event data must be an Integer here.
        int num = (Integer) userEvent.getData();
        lockCoinInfo.lock_balance -= num;
        if (lockCoinInfo.lock_balance < 0) lockCoinInfo.lock_balance = 0;
        setViewData(R.id.tv_lock_total_coin, String.valueOf(lockCoinInfo.lock_balance));
    }

    @Override
    public void onFailure(int actionId, HttpResponse r, Call callback, Exception error) {
        super.onFailure(actionId, r, callback, error);
        setLoadingVisible(false);
        // A failed wallet load closes the screen, since nothing can be shown without it.
        if (1142 == actionId) finish();
        // A failed free unlock with code 2002 reloads the wallet, so the status and quota are
        // redrawn from the server.
        if (1143 == actionId && 2002 == r.code) {
            requestLockWallet();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unlock_more:
                AppUtils.startTopActivity(FlexibleUnlockCoinActivity.class);
                break;
            case R.id.tv_unlock_status:
                // The free unlock is only requested once the rules checkbox is ticked; otherwise a
                // tip is shown.
                if (!ruleCheck.isChecked()) {
                    Toaster.showMessageRes(R.string.tip_regular_unlock_coin_rule);
                } else {
                    HttpRequest r = getLoadingHelper();
                    r.setPath("coin/freeUnlock");
                    r.setRequestId(1143);
                    r.setLoadingView(getLoadingView());
                    r.setAutoShowView(true);
                    r.execute(this);
                }
                break;
            case R.id.tv_rule:
                WebViewActivity.openUrl("", HttpRequest.serverUrl("https://app.example/app.php/task/task_unlock"));
                break;
        }
    }

    private void showLockInfo() {
        if (lockCoinInfo == null) return;
        setViewData(R.id.tv_lock_total_coin, String.valueOf(lockCoinInfo.lock_balance));
        setViewData(R.id.tv_current_time_unlock_coin_limit, String.valueOf(lockCoinInfo.free_quota));
        // Normal enables the button, unlocked gives the disabled orange style, and any other
        // status just disables it.
        if (LockCoinInfo.STATUS_UNLOCK_NORMAL == lockCoinInfo.activity_status) {
            statusView.setEnabled(true);
        } else if (LockCoinInfo.STATUS_UNLOCKED == lockCoinInfo.activity_status) {
            statusView.setEnabled(false);
            statusView.setText(R.string.unlocked_2);
            statusView.setTextColor(Color.parseColor("#ff833b"));
            statusView.setBackgroundResource(R.drawable.white_hcrect_fshape);
        } else {
            statusView.setEnabled(false);
        }
        if (lockCoinInfo.activity_info == null) return;
        if (AppUtils.isNotEmpty(lockCoinInfo.activity_info.banner)) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.loadUrl(lockCoinInfo.activity_info.banner);
        }
        setViewData(R.id.tv_time, getString(R.string.unlock_activty_time, lockCoinInfo.activity_info.activity_time));
        if (AppUtils.isNotEmpty(lockCoinInfo.activity_info.content))
            setViewData(R.id.tv_content, Html.fromHtml(lockCoinInfo.activity_info.content));
    }
}
