/*
 * Coin home screen: shows the user's coin balance, mineral power, collectable gold per category
 * and in the pot, sign-in and red-packet dots, a notice line and a grid of coin tasks. Each server
 * call is built from getLoadingHelper() with a numeric request id. Except for the sign-in button,
 * each answer comes back through onSuccess, which switches on that id to update views; onFailure
 * reacts only to the two collect ids. onViewCreated first resets the balance views, then
 * onPageShown fires the logged-in queries and the task-list load. Successful collects share one
 * main-thread handler that schedules a follow-up task, and UserEvent posts re-run balance, dot or
 * sign-in checks.
 */
package com.pelnotia.gamebox.ui.coin;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CoinPageInfo;
import com.pelnotia.gamebox.bean.CoinTaskInfo;
import com.pelnotia.gamebox.bean.SignInRecordInfo;
import com.pelnotia.gamebox.channel.CoinUtils;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.opensdk.EntryActivity;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.dialog.SignInRecordDialog;
import com.pelnotia.gamebox.ui.redpacket.DismantlRedEnvelopeActivity;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import okhttp3.Call;

public class CoinFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Maps a beans_list category_id to the button showing that category's collectable gold: 4
     * game, 5 circle, 7 topline. applyPageInfo skips any id with no entry here.
     */
    private SparseArray<TextView> gameGoldViews = new SparseArray<>();
    TextView coinNums;
    /**
     * power holds the last value from the home page and is passed to MineralPowerFragment;
     * animateBalance compares each new value against balance to decide whether to animate.
     */
    long power, balance = 0;
    private TextView mineralPowerView, mineralGoldView, noticeView;
    /**
     * Uncollected pot coins reported by request 3000. collectGold sends a pot collect only while
     * this is above zero, and a successful collect resets it to 0.
     */
    private long pendingPot = 0;
    private TaskAdapter taskAdapter;
    private ImageView redPacketDot;


    @Override
    protected int getLayoutId() {
        return R.layout.frag_coin;
    }

    /**
     * Skipped when logged out. The 1136 answer returns to onSuccess, which shows the unsigned dot
     * and the sign-in dialog when today is not yet signed.
     */
    final void checkSignIn() {
        if (!UserManager.isLoggedIn())
            return;
        HttpRequest request = getLoadingHelper();
        request.setPath("SignIn/getSignInHomePage");
        request.setRequestId(1136);
        request.setMethod(0);
        request.execute(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lets handleUserEvent receive UserEvent posts.
        EventBusUtils.register(this);
        setOnClick(R.id.box_coin, this);
        coinNums = (TextView) findView(R.id.tv_coin_nums);

        mineralPowerView = (TextView) setOnClick(R.id.tv_mineral_power, this);
        mineralGoldView = (TextView) setOnClick(R.id.tv_get_mineral_gold, this);

        noticeView = (TextView) findView(R.id.tv_notice);
        setOnClick(R.id.tv_recharge, this);
        setOnClick(R.id.box_redpacket, this);
        setOnClick(R.id.tv_help, this);
        setOnClick(R.id.tv_up_link, this);
        setOnClick(R.id.tv_sign_in, this);
        View gameGold = setOnClick(R.id.tv_get_game_gold, this);
        View toplineGold = setOnClick(R.id.tv_get_topline_gold, this);
        View circleGold = setOnClick(R.id.tv_get_circle_gold, this);
        // Keys match the category_id values in CoinPageInfo.beans_list; see applyPageInfo.
        gameGoldViews.put(4, (TextView) gameGold);
        gameGoldViews.put(5, (TextView) circleGold);
        gameGoldViews.put(7, (TextView) toplineGold);
        redPacketDot = (ImageView) findView(R.id.iv_repacket_unread_dot);
        // updateBalance runs first so every view holds a placeholder or zero before any network
        // answer arrives.
        updateBalance();
        checkSignIn();
        onPageShown();
    }

    private void updateBalance() {
        // Power shows "--" until request 1097 returns the real value.
        mineralPowerView.setText(Html.fromHtml(ResUtils.getFormattedString(R.string.mineral_power_x, "--")));
        if (UserManager.isLoggedIn()) {
            // balance is assigned before animateBalance is called, so both values are equal and
            // the stored balance is shown directly, without animation.
            balance = UserManager.getCurrentUser().bgcc_balance;
            animateBalance(balance);
        } else {
            // Logged out: every category button and the pot button show 0 and are disabled, and
            // the red-packet dot is hidden.
            balance = 0;
            coinNums.setText(R.string.login_to_lookup_coin);
            for (int i = 0; i < gameGoldViews.size(); i++) {
                TextView view = gameGoldViews.valueAt(i);
                view.setText("0");
                view.setEnabled(false);
            }
            mineralGoldView.setText("0");
            mineralGoldView.setEnabled(false);
            redPacketDot.setVisibility(View.GONE);
        }
        // Only logged-out users request the price notice (1146) here, without the loading view.
        // Logged-in users get the notice from info.price in the home page.
        if (!UserManager.isLoggedIn()) {
            HttpRequest request = getLoadingHelper();
            request.setPath("bgcc/getBGCCPrice");
            request.setRequestId(1146);
            request.setMethod(0);
            request.setAutoShowView(false);
            request.execute(this);
        }
    }

    private void collectGold() {
        // The pot collect (3001) is sent only when request 3000 reported coins. The category
        // collect (1098) below is sent on every call, with the loading view shown.
        if (pendingPot > 0) {
            HttpRequest request = getLoadingHelper();
            request.reset(HttpRequest.serverUrl("http://pot.example:10090/api/recv_pot"));
            request.setRequestId(3001);
            request.addParam("userid", "" + UserManager.getUserId());
            request.addParam("count", pendingPot);
            request.setMethod(2);
            request.execute(this);
        }
        HttpRequest request = getLoadingHelper();
        request.setPath("mineralPower/get_valid_bean");
        request.setRequestId(1098);
        request.setLoadingView(getLoadingView());
        request.setAutoShowView(true);
        request.execute(this);
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // Logged in: refresh the home page (1097), the pot amount (3000) and the unopened
        // red-packet count (1049), each without the automatic loading view.
        if (UserManager.isLoggedIn()) {
            requestHomePage();
            /* 查询未采集金币 */
            HttpRequest request = getLoadingHelper();
            request.reset(HttpRequest.serverUrl("http://pot.example:10090/api/query_pot"));
            request.setRequestId(3000);
            request.setAutoShowView(false);
            request.addParam("userid", "" + UserManager.getUserId());
            request.setMethod(2);
            request.execute(this);
            /* 统计未开红包数量 */
            request = getLoadingHelper();
            request.setPath("red_packet/wait_open_count");
            request.setRequestId(1049);
            request.setAutoShowView(false);
            request.execute(this);
        }
        // Runs even when logged out; loadBeanList itself skips the call once tasks are loaded.
        loadBeanList();
    }

    final void requestHomePage() {
        HttpRequest request = getLoadingHelper();
        request.setPath("GoldBean/getHomePage");
        request.setRequestId(1097);
        request.setAutoShowView(false);
        request.setMethod(0);
        request.execute(this);
    }

    @Override
    public void onSuccess(int id, HttpResponse response, Call callback) {
        // Dispatches on the request id set when the call was built; ids not listed here are
        // ignored.
        switch (id) {
            case 1097:
                applyPageInfo(response.parseData(CoinPageInfo.class));
                break;
            case 1098: // 收集
                Toaster.showMessageRes(R.string.tip_recv_pot_success);
                // 收集之后清零
                for (int i = 0; i < gameGoldViews.size(); i++) {
                    TextView view = gameGoldViews.valueAt(i);
                    view.setText("0");
                    view.setEnabled(false);
                }
                // Both collect paths clear this shared handler before posting. If 1098 and 3001
                // both succeed within 500 ms, only the task posted last still runs.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new CoinFragmentUpdateTask(this), 500);
                break;
            case 1136: // 签到信息
                SignInRecordInfo record = response.parseData(SignInRecordInfo.class);
                // A null record leaves the dot as it is.
                if (record != null) {
                    if (record.is_sign_today == 0) { // 需要签到
                        showView(R.id.iv_un_sign_in_dot);
                        showSignInRecord(record);
                    } else {
                        hideView(R.id.iv_un_sign_in_dot);
                    }
                }
                break;
            case 1146:
                String noticeContent = response.getData();
                // The age-status prompt claims the notice line first; the price text is applied
                // only when checkAgeStatus returns false.
                if (!checkAgeStatus()) {
                    if (AppUtils.isNotEmpty(noticeContent)) {
                        showView(R.id.tv_notice);
                        noticeView.setText(noticeContent);
                    } else {
                        hideView(R.id.tv_notice);
                    }
                }
                break;
            case 1049:
                // A missing count defaults to 0, which hides the dot.
                int totalCount = response.getInt("data.total_count", 0);
                if (totalCount > 0) {
                    redPacketDot.setVisibility(View.VISIBLE);
                } else {
                    redPacketDot.setVisibility(View.GONE);
                }
                break;
            case 1099://任务列表
                RecyclerView rcvTask = (RecyclerView) findView(R.id.rcv_coin_tip);
                // Each 1099 answer builds a new two-column adapter rather than refilling the old
                // one. loadBeanList sends the request only while taskAdapter is null or empty.
                rcvTask.setLayoutManager(new GridLayoutManager(getContext(), 2));
                taskAdapter = new TaskAdapter();
                List<CoinTaskInfo> taskList = response.parseDataList(CoinTaskInfo.class);
                taskAdapter.setItems(taskList);
                rcvTask.setAdapter(taskAdapter);

                rcvTask.setHasFixedSize(true);
                rcvTask.setNestedScrollingEnabled(false);
                taskAdapter.notifyDataSetChanged();
                break;
            case 3000:// pot未采集金币
                // A missing data.coin counts as 0. For example, coin 250 enables the button
                // showing CoinUtils.formatCoins(250), while coin 0 shows "0" disabled.
                pendingPot = response.getLong("data.coin", 0);
                if (pendingPot > 0) {
                    mineralGoldView.setEnabled(true);
                    mineralGoldView.setText(CoinUtils.formatCoins(pendingPot));
                } else {
                    mineralGoldView.setText("0");
                    mineralGoldView.setEnabled(false);
                }
                break;
            case 3001: // 采集未采集金币
                Toaster.showMessageRes(R.string.tip_recv_pot_success);
                pendingPot = 0;
                mineralGoldView.setText("0");
                mineralGoldView.setEnabled(false);
                // Same handler reset as case 1098, but this posts CoinFragmentRefreshTask.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new CoinFragmentRefreshTask(this), 500);
                break;
        }
    }

    /**
     * Returns true when a logged-in user's age_status is anything other than 2, after forcing the
     * notice to the recognition tip; the text is replaced only when it differs. Logged-out users
     * always get false.
     */
    private boolean checkAgeStatus() {
        if (UserManager.isLoggedIn() && 2 != UserManager.getCurrentUser().age_status) {
            showView(R.id.tv_notice);
            if (!noticeView.getText().toString().equals(getString(R.string.tip_goto_recognize))) {
                noticeView.setText(R.string.tip_goto_recognize);
            }
            return true;
        }
        return false;
    }

    private void loadBeanList() {
        // Requests the task list (1099) only when none is loaded. It sends is_no_login=1 and is
        // called whether or not the user is logged in.
        if (taskAdapter == null || taskAdapter.getDataCount() == 0) {
            HttpRequest request = getLoadingHelper();
            request.setPath("BeanAct/getBeanList");
            request.setRequestId(1099);
            request.setMethod(0);
            request.setAutoShowView(false);
            request.addParam("is_no_login", 1);
            request.execute(this);
        }
    }

    @Override
    public void onFailure(int id, HttpResponse response, Call callback, Exception e) {
        // Only the two collect requests report failure to the user; the background refreshes fail
        // without a message.
        if (id == 3001 || id == 1098) { // 采集失败
            response.showNetworkError();
        }
    }

    /**
     * Fills the screen from a 1097 answer; the price notice is applied only after the age check.
     */
    private void applyPageInfo(CoinPageInfo info) {
        power = info.power;
        animateBalance(info.balance);
        mineralPowerView.setText(Html.fromHtml(ResUtils.getFormattedString(R.string.mineral_power_x, String.valueOf(power))));
        // Example: an entry with category_id 5 and coin 120 enables the circle button showing
        // formatCoins(120). An entry with category_id 6 has no view and is skipped, and coin 0
        // shows "0" disabled.
        for (CoinPageInfo.GetCoinInfo getCoinInfo : info.beans_list) {
            TextView tv = gameGoldViews.get(getCoinInfo.category_id);
            if (tv != null) {
                if (getCoinInfo.coin > 0) {
                    tv.setText(CoinUtils.formatCoins(getCoinInfo.coin));
                    tv.setEnabled(true);
                } else {
                    tv.setText("0");
                    tv.setEnabled(false);
                }
            }
        }
        // An up_link of 1 shows the chain button; any other value hides it through invisibleView.
        if (1 == info.up_link) {
            showView(R.id.tv_up_link);
        } else {
            invisibleView(R.id.tv_up_link);
        }
        // The age prompt takes priority over the price notice.
        if (checkAgeStatus()) {
            return;
        }
        if (AppUtils.isNotEmpty(info.price)) {
            showView(R.id.tv_notice);
            noticeView.setText(info.price);
        } else {
            hideView(R.id.tv_notice);
        }
    }

    @Subscribe
    public void handleUserEvent(UserEvent event) {
        // Code 1 reloads the balance and code 3 hides the unsigned dot. Code 2 schedules a
        // SignInCheckTask 300 ms later on redPacketDot, unless EntryActivity is in the activity
        // stack. Other codes do nothing.
        switch (event.code) {
            case 1:
                updateBalance();
                break;
            case 3:
                hideView(R.id.iv_un_sign_in_dot);
                break;
            case 2:
                if (ActivityStack.getInstance().findActivity(EntryActivity.class) != null)
                    return;
                redPacketDot.postDelayed(new SignInCheckTask(this), 300);
                break;
        }
    }

    void showSignInRecord(SignInRecordInfo record) {
        SignInRecordDialog dialog = SignInRecordDialog.newInstance(record);
        dialog.setSignInListener(new SignInDialogListener(this));
        dialog.showSelf();
    }

    @Override
    public void onClick(View v) {
        // Help is the only action available without login.
        if (v.getId() == R.id.tv_help) { // 帮助
            WebViewActivity.openUrl(getString(R.string.coin_tip), HttpRequest.serverUrl("https://help.example/app.php/article/miji"));
            return;
        }
        // When checkLoginOrRedirect returns true, the tap is dropped with the not-logged-in toast.
        if (UserManager.checkLoginOrRedirect()) {
            Toaster.showMessageRes(R.string.tip_unlogin);
            return;
        }
        switch (v.getId()) {
            case R.id.box_redpacket:
                AppUtils.startTopActivity(DismantlRedEnvelopeActivity.class);
                break;
            case R.id.tv_get_topline_gold:
            case R.id.tv_get_circle_gold:
            case R.id.tv_get_game_gold:
            // All four collect buttons call the same collectGold. It sends the category collect,
            // plus the pot collect when pendingPot is above zero, whichever button was tapped.
            case R.id.tv_get_mineral_gold:
                collectGold();
                break;
            case R.id.box_coin:
                FragmentHolderActivity.Builder builder = FragmentHolderActivity.builder(getActivity());
                builder.setFragment(CoinRecordFragment.class);
                builder.setTitleRes(R.string.assets_record);
                builder.start();
                break;
            case R.id.tv_up_link: // 上链
                WebViewActivity.open(null, HttpRequest.serverUrl("https://chain.example:8443/h5/linkcode/#/"), true, true);
                break;
            case R.id.tv_mineral_power:
                MineralPowerFragment.launch(getContext(), power);
                break;
            case R.id.tv_recharge:
                AppUtils.startTopActivity(BuyCoinActivity.class);
                break;
            case R.id.tv_sign_in: // 签到
                // The loading view is shown by hand here, and the 1136 answer goes to
                // SignInRecordCallback instead of onSuccess, so it bypasses the dot handling
                // there.
                setLoadingVisible(true);
                HttpRequest request = getLoadingHelper();
                request.setPath("SignIn/getSignInHomePage");
                request.setRequestId(1136);
                request.setMethod(0);
                request.execute(new SignInRecordCallback(this));
                break;
        }
    }

    private void animateBalance(long newBalance) {
        // If the value differs, a 0-to-1000 animator over 800 ms drives both listeners with
        // newBalance as the target. If it is equal, the text is set directly. The balance field is
        // not changed in this method.
        if (balance != newBalance) {
            ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
            animator.setDuration(800);
            animator.addListener(new CoinFragmentAnimEndListener(this, newBalance));
            animator.addUpdateListener(new CoinCountAnimListener(this, newBalance));
            animator.start();
        } else {
            coinNums.setText(CoinUtils.formatCoins(balance));
        }
    }

    /**
     * Main-thread handler shared by the delayed tasks posted after a successful collect.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Binds each CoinTaskInfo to item_coin_task for the two-column grid built in case 1099.
     */
    public class TaskAdapter extends HeaderFooterAdapter<CoinTaskInfo> {
        final CoinFragment fragment = CoinFragment.this;

        @Override
        public void bindItem(ViewHolder holder, CoinTaskInfo item, int position) {
            holder.bindView(R.id.tv_title, item.title);
            holder.bindView(R.id.tv_desc, item.half_title);
            holder.bindView(R.id.iv_icon, item.img);
            TextView tagView = (TextView) holder.bindView(R.id.tv_tag, item.sign_str);

            // The tag is enabled for every sign value except 4.
            tagView.setEnabled(item.sign != 4);

            // The row view carries its item as its tag, and every row gets a CoinTaskClickListener
            // built with this adapter.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new CoinTaskClickListener(this));
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_coin_task;
        }
    }
}
