/*
 * Screen for sending a red packet to several members of a circle or, when started with
 * isDynamicPacket, a packet split into a typed count. The user picks a circle through
 * ChooseCircleActivity (request 272), members through ChooseMembersActivity (4368), a coin type
 * and an amount. validateAndSend checks these locally, then requestSendCheck posts
 * red_packet/send_check as request 1044. Its success opens the pay-password dialog through
 * RedpacketDialogHelper, and success of request 1045 ends the screen. Quota, request 1043, is
 * requested at start and cached in quotaInfo, which also feeds the usable-coin dialog.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CircleMemberInfo;
import com.pelnotia.gamebox.bean.RedpacketQuotaInfo;
import com.pelnotia.gamebox.bean.RedpacketSendCheckInfo;
import com.pelnotia.gamebox.channel.MineralPowerManager;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.event.CircleEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.RedpacketInfoDialog;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class SendMultipleRedPacketActivity extends TitleActivity implements View.OnClickListener {
    private TextView tvCurrentCoinType;
    private TextView tvOtherCoinType;
    private TextView tvChooseCircle;
    private TextView tvChooseMembers;
    private TextView tvTotalMoney;
    private EditText etTotalMoney;
    private EditText etSentiment;
    private TextView tvMemberNum;
    EditText etNumber;
    private RedpacketQuotaInfo quotaInfo;

    String amount;
    /**
     * circleId -1 means no circle chosen yet, and several checks test for it. coinType toggles
     * between 2, shown with the luck labels and icon, and 1, shown with the common labels.
     */
    int circleId = -1, coinType = 2;
    private String circleNumber, circleName;
    /**
     * Kept as one list that is cleared and refilled in place. It is handed to
     * ChooseMembersActivity as the current selection.
     */
    private ArrayList<CircleMemberInfo> selectedMembers = new ArrayList<>();
    String sentiment;
    RedpacketDialogHelper presenter;
    /**
     * Set when the usable-coin row is tapped before quota has loaded. The 1043 success branch then
     * shows the quota dialog once and clears the flag.
     */
    private boolean quotaRequested = false;
    /**
     * Read from the launch intent in initPage. It swaps the member row for a packet-count input,
     * hides the single-packet link, changes the send parameters, and makes back press ask for
     * confirmation.
     */
    boolean isDynamicPacket = false;

    /**
     * Launches without a result; SendRedPacketActivity opens this screen through
     * startActivityForResult with request 30 instead.
     */
    public static void start(boolean isDynamicPacket) {
        Bundle data = new Bundle();
        data.putBoolean("isDynamicPacket", isDynamicPacket);
        AppUtils.startTopActivity(SendMultipleRedPacketActivity.class, data);
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_send_multiple_red_packet);
        initPage();
    }

    /**
     * The title bar and presenter are set up before the login check. For a logged-out user the
     * method returns early, so no view fields are bound and no quota request is made.
     */
    private void initPage() {
        presenter = new RedpacketDialogHelper(this);
        titleBar.setTitle(R.string.send_red_packet);
        titleBar.setRightIcon(R.drawable.ic_red_packet_help);
        titleBar.setRightClickListener(new OpenMultipleFaqClickListener(this));
        if (UserManager.isLoggedIn() == false) {
            UserManager.gotoLogin();
            return;
        }
        // Must be read before initViews, which branches on it.
        isDynamicPacket = getIntent().getBooleanExtra("isDynamicPacket", false);
        initViews();
        presenter.requestPayLimit();
    }

    private void initViews() {
        tvCurrentCoinType = (TextView) findView(R.id.tv_current_coin_type);
        tvOtherCoinType = (TextView) findView(R.id.tv_other_coin_tye);
        tvChooseCircle = (TextView) findView(R.id.tv_choose_circle);
        tvChooseMembers = (TextView) findView(R.id.tv_choose_members);
        tvTotalMoney = (TextView) findView(R.id.tv_total_money);
        etTotalMoney = (EditText) findView(R.id.ed_total_money);
        etSentiment = (EditText) findView(R.id.edt_sentiment);
        tvMemberNum = (TextView) findView(R.id.tv_member_num);
        etNumber = (EditText) findView(R.id.ed_number);

        // In dynamic mode the member row becomes a count input labelled red_packet_num. The
        // single-packet link is hidden and gets no click listener.
        if (isDynamicPacket) {
            tvChooseMembers.setVisibility(View.GONE);
            tvMemberNum .setVisibility(View.GONE);
            etNumber.setVisibility(View.VISIBLE);
            invisibleView(R.id.tv_send_single_red_packet);
            setViewData(R.id.choose_members, getString(R.string.red_packet_num));
        } else
            setOnClick(R.id.tv_send_single_red_packet, this);


        setOnClick(R.id.btn_send, this);
        setOnClick(R.id.tv_usable_coin, this);
        tvOtherCoinType.setOnClickListener(this);
        tvChooseCircle.setOnClickListener(this);
        setOnClick(R.id.rl_members_or_num, this);
        presenter.watchAmountInput(etTotalMoney, (Button) findView(R.id.btn_send));

        // Draws the labels for the starting coinType of 2.
        updateCoinTypeViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_circle:
                ChooseCircleActivity.start(2, SendMultipleRedPacketActivity.this,
                        272);
                break;
            case R.id.rl_members_or_num: //choose member
                // Members can only be chosen once a circle is set, because the chooser is started
                // with circleId.
                if (-1 != circleId) {
                    ChooseMembersActivity.start(circleId, selectedMembers, 4368);
                } else {
                    Toaster.showMessageRes(R.string.tip_please_choose_circle);
                }
                break;
            case R.id.btn_send:
                validateAndSend();
                break;
            case R.id.tv_other_coin_tye:
                // Flips the type, e.g. 2 becomes 1 and 1 becomes 2, then redraws the labels.
                if (2 == coinType) coinType = 1;
                else coinType = 2;
                updateCoinTypeViews();
                break;
            case R.id.tv_usable_coin:    // check quota
                // Uses the cached quota at once; otherwise it re-requests and lets the 1043
                // success branch show the dialog.
                if (null != quotaInfo) {
                    RedpacketInfoDialog.newInstance(quotaInfo).showSelf();
                } else {
                    quotaRequested = true;
                    presenter.requestPayLimit();
                }
                break;
            case R.id.tv_send_single_red_packet: //single redpacket
                // The single-packet screen opens only for users whom AppPrefs reports as verified.
                if (AppPrefs.getInstance().isVerified()) {
                    AppUtils.startTopActivity(SendRedPacketActivity.class);
                } else {
                    Toaster.showMessageRes(R.string.tip_is_not_authentic_phone_for_redpacket);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the current circle and members stay as they were.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 272:
                    int newId = data.getIntExtra("circle_id", -1);
                    // Members belong to one circle, so they are reset only when a circle was
                    // already set and a different one comes back. For example, circleId 5 replaced
                    // by 7 clears the list, while the first pick from -1 does not.
                    if (newId != circleId && -1 != circleId) {
                        tvChooseMembers.setTextColor(Color.parseColor("#dadada"));
                        tvChooseMembers.setText(getString(R.string.tip_choose_members));
                        tvMemberNum.setTextColor(Color.parseColor("#dadada"));
                        tvMemberNum.setText("");
                        selectedMembers.clear();
                    }
                    circleId = newId;
                    circleNumber = data.getStringExtra("circle_number");
                    circleName = data.getStringExtra("circle_name");
                    tvChooseCircle.setText(circleName);
                    tvChooseCircle.setTextColor(getResources().getColor(R.color.color222222));
                    break;
                case 4368:
                    ArrayList selectedMembers_cache;
                    // The list is replaced only when the extra is present; the member views are
                    // redrawn either way.
                    if (null != (selectedMembers_cache = data.getParcelableArrayListExtra("selectedMembersList"))) {
                        selectedMembers.clear();
                        selectedMembers.addAll(selectedMembers_cache);
                    }
                    updateMemberViews();
                    break;
            }
        }
    }

    /**
     * Checks run in order: circle, then packet count or members, then amount. The first one that
     * fails shows a toast and stops, and only when all pass does requestSendCheck run.
     */
    private void validateAndSend() {
        //check circle id, members and money
        if (-1 == circleId) {
            Toaster.showMessageRes(R.string.tip_please_choose_circle);
            return;
        }

        if (isDynamicPacket) {
            if (etNumber.length() == 0) {
                Toaster.showMessageRes(R.string.tip_input_red_packet_num);
                return;
            } else if (Integer.valueOf(etNumber.getText().toString().trim()) == 0) {
                Toaster.showMessageRes(R.string.tip_red_packet_num_zero);
                return;
            }
        } else
            if (selectedMembers.size() == 0) {
                Toaster.showMessageRes(R.string.tip_choose_members);
                return;
            }

        // Stored in the field so requestSendCheck can send the same value.
        amount = etTotalMoney.getText().toString().trim();
        if (etTotalMoney.length() == 0) {
            Toaster.showMessageRes(R.string.tip_input_coin_amount);
            return;
        } else if (Integer.valueOf(amount) == 0) {
            Toaster.showMessageRes(R.string.tip_coin_amount_min_value);
            return;
        }

        requestSendCheck();
    }

    /**
     * The current-type label, the other-type button text and the amount icon all follow coinType.
     * Only type 2 shows the lucky icon.
     */
    private void updateCoinTypeViews() {
        if (2 == coinType) {
            tvCurrentCoinType.setText(getString(R.string.current_send_coin_type_luck));
            tvOtherCoinType.setText(getString(R.string.coin_type_common));
            tvTotalMoney.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_packet_luckly, 0, 0, 0);
        } else {
            tvCurrentCoinType.setText(getString(R.string.current_send_coin_type_common));
            tvOtherCoinType.setText(getString(R.string.coin_type_luck));
            tvTotalMoney.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Shows at most three nicknames joined by 、 with the trailing separator cut off, plus the full
     * count. For example, members A, B, C and D give "A、B、C" with a count of 4.
     */
    private void updateMemberViews() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (CircleMemberInfo member : selectedMembers) {
            if (3 == count) break;
            sb.append(member.nickname);
            sb.append("、");
            count++;
        }
        tvChooseMembers.setText(sb.toString().substring(0, sb.toString().length() - 1));
        tvMemberNum.setText(getString(R.string.member_x_count, selectedMembers.size()));
        tvChooseMembers.setTextColor(getResources().getColor(R.color.color222222));
        tvMemberNum.setTextColor(getResources().getColor(R.color.color222222));
    }

    /**
     * Joins the selected user_ids with commas and drops the last comma. For example, ids 11 and 12
     * give "11,12", and no members gives an empty string.
     */
    final String getUserIdsString() {
        StringBuilder sb = new StringBuilder();
        if (0 == selectedMembers.size()) return sb.toString();
        for (CircleMemberInfo member : selectedMembers) {
            sb.append(member.user_id);
            sb.append(",");
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Always sends multi=1 with the amount, circle and coin type. It adds number in dynamic mode
     * and user_ids otherwise.
     */
    private void requestSendCheck() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        params.put("multi", 1);
        params.put("circle_id", circleId);
        params.put("type", coinType);
        if (isDynamicPacket) params.put("number", etNumber.getText().toString().trim());
        else params.put("user_ids", getUserIdsString());

        HttpRequest httpRequest = getLoadingHelper();
        httpRequest.setPath("red_packet/send_check");
        httpRequest.setRequestId(1044);
        httpRequest.addParams(params);
        httpRequest.execute(this);
    }

    /**
     * In dynamic mode, back opens a TipDialog whose right button finishes through
     * FinishActivityClickListener. Otherwise the normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (isDynamicPacket) {
            TipDialog.TipDialogBuilder b = TipDialog.newBuilder();
            b.setContent(R.string.tip_do_not_send_dynamic_red_packet);
            b.setRightListener(new FinishActivityClickListener(this));
            b.show();
        } else super.onBackPressed();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call c) {
        super.onSuccess(requestId, response, c);
        switch (requestId) {
            case 1044:
                RedpacketSendCheckInfo checkInfo = response.parseData(RedpacketSendCheckInfo.class);
                // An empty blessing field falls back to the default string. The result is kept in
                // the field so it outlives this callback.
                sentiment = 0 == etSentiment.length() ? getString(R.string.red_packet_sentiment_default) : etSentiment.getText().toString().trim();

                // The dialog gets the server fee, the raw amount text and a "circleName
                // circleNumber" label for the target.
                presenter.showPayPwdDialog(
                        checkInfo.fee,
                        etTotalMoney.getText().toString(),
                        circleName + " " + circleNumber,
                        new SendMultipleRedPacketPayCallback(this)
                );
                break;
            case 1045:

                Toaster.showMessageRes(R.string.send_success);
                presenter.dismissRedPacketPayDialog();
                MineralPowerManager.getInstance().onSuccess(requestId, response, c);
                // RESULT_OK lets SendRedPacketActivity, which waits on request 30, finish as well.
                // Dynamic sends post CircleEvent code 4110 instead.
                if (!isDynamicPacket) {
                    setResult(RESULT_OK);
                } else {
                    EventMessage eventMessage = new CircleEvent();
                    eventMessage.setCode(4110);
                    eventMessage.post();
                }
                finish();
                break;
            case 1043:
                quotaInfo = response.parseData(RedpacketQuotaInfo.class);

                if (null != quotaInfo) {
                    // Shows r_unused as the usable amount and gives the quota to the presenter.
                    setViewData(R.id.tv_usable_coin, getString(R.string.x_coin_usable_amount, quotaInfo.r_unused));
                    presenter.setQuotaInfo(quotaInfo);
                    if (quotaRequested) {
                        quotaRequested = false;
                        RedpacketInfoDialog.newInstance(quotaInfo).showSelf();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call c, Exception e) {
        // For codes 2061, 2062 and 2064 the presenter's tip is shown and super.onFailure is not
        // called. Any other code takes the default failure handling.
        switch (requestId) {
            case 1044:
                switch (response.code) {
                    case 2061:
                        presenter.showSetPayPwdTip();
                        break;
                    case 2062:
                        presenter.showRealnameTip();
                        break;
                    case 2064:
                        // The failure body is parsed for fee and balance and passed to the coin
                        // variant of the recharge tip, with the circle label.
                        RedpacketSendCheckInfo checkInfo = response.parseData(RedpacketSendCheckInfo.class);
                        presenter.showRechargeTipWithCoin(
                                checkInfo.fee,
                                checkInfo.balance,
                                etTotalMoney.getText().toString().trim(),
                                circleName + " " + circleNumber
                        );
                        break;
                    default:
                        super.onFailure(requestId, response, c, e);
                        break;
                }
                break;

            case 1045: //SEND PACKET
                super.onFailure(requestId, response, c, e);
                int code = response.code;
                // For these three codes the presenter also hides its input dialog, after the
                // default failure handling.
                if (2058 == code || 2067 == code ||
                        2059 == code) {
                    //关闭对话框
                    presenter.hideRedPacketInputDialog();
                }
                break;

            case 1043:
                // Without quota data the screen closes.
                super.onFailure(requestId, response, c, e);
                finish();
                break;
        }
    }
}
