/*
 * Runs a three-step redeem flow in one dialog: the user types an amount capped at a quota, picks a
 * pay way, then sees a success screen once payment completes. The step field selects what the next
 * and back buttons do. Every step change slides the content box off screen, swaps the visible
 * views in the animation-end callback, then slides the box back in. Step 1 posts the amount, pay
 * way and expiry to the server, and onSuccess hands the returned order to the Alipay or WeChat pay
 * helper. The payment outcome arrives later as a MarkerEvent on the event bus, which is the only
 * path to step 2; the bus registration made in onCreate is removed in onDestroy.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.animation.Animator;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.listener.EmptyAnimatorListener;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.channel.CoinUtils;
import com.pelnotia.gamebox.channel.PayUtils;
import com.pelnotia.gamebox.channel.PriceUtils;
import com.pelnotia.gamebox.event.MarkerEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;

public class RedeemDialog extends BaseDialogFragment implements View.OnClickListener, HttpRequest.RequestListener {
    private int maxQuota;
    /**
     * Expiry timestamp in seconds, compared with the clock once in onViewCreated and also sent
     * unchanged with the redeem request.
     */
    private long expiresAt;

    private View boxRoot;
    private Group contentGroup;
    private RadioGroup payWayGroup;
    private RadioButton alipayButton;
    private TextView titleView, successView, outdateTipView;
    private Button nextButton;
    private EditText amountInput;
    private RedeemFinishedListener finishedListener;

    private HttpRequest loader;
    // 0: amount input, 1: pay way choice, 2: redeemed
    private int step = 0;
    /**
     * Fixed when the view is created, so an expiry that passes while the dialog is open does not
     * change it.
     */
    private boolean outdated;

    public static RedeemDialog newInstance(int quota, long expires) {
        RedeemDialog dlg = new RedeemDialog();
        Bundle args = new Bundle();
        args.putInt("quota", quota);
        args.putLong("expires", expires);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments carry the quota and expiry; only when they exist does the dialog subscribe
        // to the event bus for payment results.
        if (getArguments() != null) {
            maxQuota = getArguments().getInt("quota");
            expiresAt = getArguments().getLong("expires");
            // A negative quota becomes 0; with a cap of 0, any positive entry such as 5 is
            // rewritten to "0", which then disables the next button.
            maxQuota = Math.max(0, maxQuota);
            EventBusUtils.register(this);
        } else {
            Toaster.showMessageRes(R.string.tip_data_error);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_redeem, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside touches cannot cancel the dialog; iv_back handles leaving instead, stepping back
        // from the pay-way screen or closing otherwise.
        setCancelable(false);

        setOnClick(R.id.iv_back, this);
        nextButton = (Button) setOnClick(R.id.btn_next, this);

        amountInput = (EditText) findView(R.id.edt_amount);
        TextView quotaView = (TextView) findView(R.id.tv_quota);
        contentGroup = (Group) findView(R.id.group);
        payWayGroup = (RadioGroup) findView(R.id.rg_pay_way);
        alipayButton = (RadioButton) findView(R.id.rb_alipay);
        titleView = (TextView) findView(R.id.tv_borrow_title);
        successView = (TextView) findView(R.id.tv_redeem_success);
        outdateTipView = (TextView) findView(R.id.tv_outdate_tip);
        boxRoot = findView(R.id.box_root);

        // expires is in seconds
        outdated = System.currentTimeMillis() / 1000 >= expiresAt;
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text parses to -1, so it falls into the disabled branch
                // just as 0 does.
                int amount = StringUtils.parseIntOr(s.toString(), -1);
                if (amount <= 0) {
                    nextButton.setEnabled(false);
                    // The outdated tip appears only for an outdated quota, and it is hidden again
                    // whenever the amount is not positive.
                    if (outdated) outdateTipView.setVisibility(View.GONE);
                    return;
                }
                nextButton.setEnabled(true);
                if (outdated) {
                    outdateTipView.setVisibility(View.VISIBLE);
                    // Shows what the typed amount is worth in coins, using the 0.95 rate passed to
                    // PriceUtils.toCoin.
                    outdateTipView.setText(ResUtils.getFormattedString(R.string.tip_dvip_outdate_redeem,
                            CoinUtils.formatNumber(PriceUtils.toCoin(amount, 0.95))));
                }
                // clamp the amount to the available quota
                if (amount > maxQuota) {
                    // Rewriting the text re-enters this watcher with the capped value: with quota
                    // 50, an input of 120 becomes "50", which then passes every check. The
                    // selection puts the cursor after the last digit.
                    amountInput.setText(String.valueOf(maxQuota));
                    amountInput.setSelection(String.valueOf(maxQuota).length());
                }
            }
        });
        quotaView.setText(ResUtils.getFormattedString(R.string.can_redeem_, maxQuota));

        loader = new HttpRequest();
        // Requests made through loader use box_loading as their loading view.
        loader.setLoadingView(findView(R.id.box_loading));

        UiUtils.showSoftInput(amountInput);
    }

    @Override
    public void applyWindowLayout(Window window) {
    }

    @Override
    public void onDestroyView() {
        if (loader != null)
            loader.cancelAll();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onCreate, when arguments were present.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                onNextClicked();
                break;
            case R.id.iv_back:
                onBackClicked();
                break;
        }
    }

    /**
     * Delivered on the main thread because the handler changes views; any code other than 0 leaves
     * the dialog on the pay-way screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(MarkerEvent event) {
        if (event.code == 0) {
            // Uses the same slide-out and slide-in transition as onNextClicked, but ends on the
            // success screen with the complete button.
            boxRoot.animate().setDuration(200).translationX(-UiUtils.screenWidth).setListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    step = 2;
                    contentGroup.setVisibility(View.INVISIBLE);
                    payWayGroup.setVisibility(View.GONE);
                    titleView.setText(R.string.redeem_success);
                    nextButton.setText(R.string.complete);
                    successView.setVisibility(View.VISIBLE);

                    boxRoot.setTranslationX(UiUtils.screenWidth);
                    // A ViewPropertyAnimator keeps its listener between runs, so clearing it stops
                    // this slide-in from firing the step-change callback a second time.
                    boxRoot.animate().setDuration(200).translationX(0).setListener(null).start();
                }
            }).start();
        }
    }

    private void onNextClicked() {
        // Step 0 moves to the pay-way choice after the animation, step 1 sends the redeem request,
        // and step 2 closes the dialog and reports completion.
        switch (step) {
            case 0:
                boxRoot.animate().setDuration(200).translationX(-UiUtils.screenWidth).setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        step = 1;
                        contentGroup.setVisibility(View.INVISIBLE);
                        payWayGroup.setVisibility(View.VISIBLE);
                        outdateTipView.setVisibility(View.GONE);
                        titleView.setText(R.string.tip_choose_pay_way);

                        boxRoot.setTranslationX(UiUtils.screenWidth);
                        boxRoot.animate().setDuration(200).translationX(0).setListener(null).start();
                    }
                }).start();
                break;
            case 1:
                // pay_way is 1 when Alipay is checked and 2 otherwise; the amount is sent as the
                // raw text, already capped by the watcher.
                loader.setPath("dia_vip/redeem");
                loader.setRequestId(1362);
                loader.addParam("pay_way", alipayButton.isChecked() ? 1 : 2);
                loader.addParam("redeem_amount", amountInput.getText().toString());
                loader.addParam("expires_in", expiresAt);
                // The response comes back to this dialog's onSuccess or onFailure.
                loader.execute(this);
                break;
            case 2:
                dismiss();
                if (finishedListener != null)
                    finishedListener.onRedeemFinished();
                break;
        }
    }

    private void onBackClicked() {
        // Only the pay-way screen has a previous screen. It slides right, the reverse of
        // onNextClicked, and restores the amount input and, when outdated, the tip.
        if (step == 1) {
            boxRoot.animate().setDuration(200).translationX(UiUtils.screenWidth).setListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    step = 0;
                    contentGroup.setVisibility(View.VISIBLE);
                    payWayGroup.setVisibility(View.GONE);
                    outdateTipView.setVisibility(outdated ? View.VISIBLE : View.GONE);
                    titleView.setText(R.string.tip_input_redeem_count);

                    boxRoot.setTranslationX(-UiUtils.screenWidth);
                    boxRoot.animate().setDuration(200).translationX(0).setListener(null).start();
                }
            }).start();
        } else {
            dismiss();
            // Closing from the success screen counts as finishing, so the listener is told just as
            // it is with the complete button.
            if (step == 2 && finishedListener != null)
                finishedListener.onRedeemFinished();
        }
    }

    public RedeemDialog setFinishedListener(RedeemFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
        return this;
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call httpCall) {
        // The order number defaults to an empty string when missing. Alipay also receives the
        // order info string, while WeChat receives the whole data object.
        String orderId = response.getString("data.out_trade_no", "");
        if (alipayButton.isChecked())
            PayUtils.payAlipay(getActivity(), orderId, response.getString("data.orderInfo", null));
        else
            PayUtils.payWeChat(getActivity(), orderId, response.getDataObject());
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call httpCall, Exception e) {
        // A failure only shows the response's message and leaves the dialog on the pay-way screen,
        // so the next button can send the request again.
        response.showMessage();
    }

    public interface RedeemFinishedListener {
        void onRedeemFinished();
    }
}
