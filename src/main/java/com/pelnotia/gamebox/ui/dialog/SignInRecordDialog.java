/*
 * Shows a full-screen grid of sign-in days, four per row. The grid is built from a record passed
 * in the arguments, or the page data is requested from the server when none is passed. Signing in
 * on a day puts a loading overlay on that cell and sends a request whose callback is given this
 * dialog. onSignInSuccess then updates the visible cells in place, animates the claimed one and
 * rewrites recordInfo so later binds agree. SignInDayAdapter decides each cell's state from
 * recordInfo.sign_in_days and is_sign_today, and reward coin strings are reformatted once with the
 * default-locale NumberFormat before the adapter sees them.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.SignInDayInfo;
import com.pelnotia.gamebox.bean.SignInRecordInfo;
import com.pelnotia.gamebox.bean.SignInSuccessInfo;

import java.text.NumberFormat;

/**
 * 签到记录
 */
public class SignInRecordDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * The adapter reads this on every bind, so it must be set before any item binds. It is null
     * when the dialog was created without one.
     */
    SignInRecordInfo recordInfo;
    RecordDismissListener listener;
    TextView countView;
    SignInDayAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Looks up the cell by child index, so position must also be the cell's index among the
     * RecyclerView's current children.
     */
    void signIn(final int position) {
        final View itemView = recyclerView.getChildAt(position);
        final FrameLayout loadLayout = (FrameLayout) itemView.findViewById(R.id.box_loading);
        loadLayout.setVisibility(View.VISIBLE);

        HttpRequest request = HttpRequest.create();
        request.setPath("SignIn/signIn");
        request.setRequestId(1137);
        // The callback is given this dialog, the overlay, the cell and its position.
        request.execute(new SignInRecordRequestCallback(this, loadLayout, itemView, position));
    }

    final void formatRewardCoins() {
        // NumberFormat.getInstance uses the default locale, so with an English locale "1234"
        // becomes "1,234" and "12.50" becomes "12.5". Float.parseFloat cannot read the grouped
        // form again, which is why initViews runs this only once per arguments bundle.
        final NumberFormat format = NumberFormat.getInstance();
        for (SignInDayInfo info : recordInfo.sign_in_chart) {
            info.reward_coin = format.format(Float.parseFloat(info.reward_coin));
        }
    }

    private void initViews() {
        setOnClick(R.id.img_close, this);
        countView = (TextView) setOnClick(R.id.tv_durative_sign_in_count, this);
        recyclerView = findView(R.id.recyclerView);
        // Four day cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new SignInDayAdapter();
        if (null != recordInfo) {
            countView.setText(Html.fromHtml(getString(R.string.durative_sign_in_count, recordInfo.sign_in_count)));
            Bundle args = getArguments();
            // The flag is saved in the arguments so a later view creation with the same bundle
            // does not format again.
            if (null == args || !args.getBoolean("rewardCoinsFormatted")) {
                formatRewardCoins();
                if (null != args) {
                    args.putBoolean("rewardCoinsFormatted", true);
                }
            }
            adapter.setItems(recordInfo.sign_in_chart);
        } else {
            // With no record passed, no items are set here and the page data is requested instead.
            requestSignInHome();
        }
        adapter.setOnItemClickListener(new SignInRecordItemClickListener(this));
        recyclerView.setAdapter(adapter);
    }

    private void requestSignInHome() {
        HttpRequest request = HttpRequest.create();
        request.setPath("SignIn/getSignInHomePage");
        request.setRequestId(1136);
        request.setMethod(0);
        request.execute(new SignInRecordLoadCallback(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_durative_sign_in_count: {
                TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                builder.setTitle(R.string.title_sign_in_rule);
                builder.setGravity(Gravity.START);
                builder.setContent(R.string.sign_in_content_of_rule);
                builder.setLeftText("");
                builder.setRightText(R.string.close);
                builder.show();
                break;
            }
        }
    }

    /**
     * recordInfo may be null, in which case initViews requests the record from the server.
     */
    public static SignInRecordDialog newInstance(SignInRecordInfo recordInfo) {
        Bundle args = new Bundle();
        args.putParcelable("signInRecordInfo", recordInfo);
        SignInRecordDialog dialog = new SignInRecordDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_sign_in_records, container, false);
    }

    @Override
    public void applyWindowLayout(Window window) {
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Sizes the window to the full screen width and height.
            lp.width = UiUtils.getScreenWidth();
            lp.height = UiUtils.getScreenHeight();
            window.setAttributes(lp);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle_fullscreen);
        setCancelable(false);

        Bundle args = getArguments();
        if (null != args) {
            // Read on every view creation from the same bundle that carries the formatting flag.
            recordInfo = args.getParcelable("signInRecordInfo");
        }

        initViews();

    }

    void showSuccessDialog(SignInSuccessInfo successInfo) {
        SignInSuccessDialog dialog = SignInSuccessDialog.newInstance(successInfo);
        dialog.setListener(new SignInRecordSuccessListener(this));
        dialog.showSelf();
    }

    void onSignInSuccess(final View itemView, final int position, final SignInSuccessInfo successInfo) {
        // The last day has no following cell, so the next-day label is set only when position is
        // below getDataCount() - 1. With seven days, claiming position 6 skips it.
        if (position != adapter.getDataCount() - 1) {
            // Uses the same child-index lookup as signIn, one cell further on.
            View tomorrowView = recyclerView.getChildAt(position + 1);
            TextView tvTomorrowText = (TextView) tomorrowView.findViewById(R.id.tv_day);
            tvTomorrowText.setText(getString(R.string.tomorrow_can_get));
            tvTomorrowText.setTextColor(Color.parseColor("#ff833b"));
        }

        ImageView receivedImageView = (ImageView) itemView.findViewById(R.id.img_received);
        receivedImageView.setVisibility(View.VISIBLE);
        RelativeLayout card = (RelativeLayout) itemView.findViewById(R.id.rl_card);
        // The claimed cell fades to 0.4 alpha over 300 ms, matching how bindItem dims days that
        // are already signed.
        card.animate().alpha(0.4f).setDuration(300).start();
        TextView tvCount = (TextView) itemView.findViewById(R.id.tv_day);
        tvCount.setText(getString(R.string.day_of_x, position + 1));
        tvCount.setTextColor(Color.parseColor("#4a4a4a"));
        tvCount.animate().alpha(0.4f).setDuration(300).start();

        TextView tvReward = (TextView) itemView.findViewById(R.id.tv_coin_reward);
        // The coin label fades only when it is shown, since bindItem hides it for days without a
        // coin reward.
        if (tvReward.getVisibility() == View.VISIBLE) {
            tvReward.animate().alpha(0.4f).setDuration(300).start();
        }

        // The received mark starts at double size and shrinks to normal. When that animation ends,
        // its listener gets successInfo.
        receivedImageView.setScaleX(2.0f);
        receivedImageView.setScaleY(2.0f);
        receivedImageView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).setListener(new SignInRecordAnimationEndListener(this, successInfo)).start();

        // The record takes the success answer (count, day signed, signed today) before the count
        // label is rebuilt.
        if (null != recordInfo) {
            recordInfo.sign_in_count = successInfo.sign_days_count;
            // position is zero-based, so claiming position 3 records day 4 as the last day signed.
            // With is_sign_today set to 1, a rebind then shows day 4 as signed and day 5 as
            // "tomorrow".
            recordInfo.sign_in_days = position + 1;
            recordInfo.is_sign_today = 1;
            countView.setText(Html.fromHtml(getString(R.string.durative_sign_in_count, recordInfo.sign_in_count)));
        }
        // Cleared so the claimed day is no longer marked claimable in the adapter's data.
        adapter.getItems().get(position).canGet = false;
    }

    public void setSignInListener(RecordDismissListener listener) {
        this.listener = listener;
    }

    public interface RecordDismissListener {
        void onDismiss();
    }

    /**
     * Each cell takes one of three states relative to recordInfo; the comments below work them
     * through with sign_in_days at 3.
     */
    class SignInDayAdapter extends HeaderFooterAdapter<SignInDayInfo> {

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_sign_in_per_day;
        }

        @Override
        public void bindItem(ViewHolder holder, SignInDayInfo item, int position) {
            final RelativeLayout card = (RelativeLayout) holder.findView(R.id.rl_card);
            TextView mineralView = (TextView) holder.findView(R.id.tv_reward_m_power);
            TextView coinView = (TextView) holder.findView(R.id.tv_coin_reward);
            coinView.setAlpha(1.0f);
            final ImageView wrappView = (ImageView) holder.findView(R.id.img_icon);
            // Compares the formatted string, so a zero reward such as "0.0", formatted to "0",
            // hides the coin label and shows the mineral-power icon instead.
            if (!item.reward_coin.equalsIgnoreCase("0")) {
                coinView.setVisibility(View.VISIBLE);
                coinView.setText(SignInRecordDialog.this.getString(R.string.reward_x_coin, item.reward_coin));
                wrappView.setImageResource(R.drawable.ic_certification_goldebean);
            } else {
                coinView.setVisibility(View.INVISIBLE);
                wrappView.setImageResource(R.drawable.ic_certification_m_power);
            }
            mineralView.setText(SignInRecordDialog.this.getString(R.string.reward_x_mineral_power, item.reward_mineral));

            final ImageView receivedImageView = (ImageView) holder.findView(R.id.img_received);
            final TextView tvCount = (TextView) holder.findView(R.id.tv_day);
            // Days 1 to 3 are already signed: they are dimmed and marked received, and the early
            // return keeps the later branches from resetting them.
            if (item.day <= recordInfo.sign_in_days) {
                //已签到
                coinView.setAlpha(0.4f);
                receivedImageView.setVisibility(View.VISIBLE);
                card.setAlpha(0.4f);
                tvCount.setAlpha(0.4f);
                tvCount.setTextColor(Color.parseColor("#222222"));
                tvCount.setText(SignInRecordDialog.this.getString(R.string.day_of_x, item.day));
                return;
            }
            // Day 4 is next. If today's sign-in is done it reads "tomorrow" with no claim;
            // otherwise it reads "click to get" and is the only item this bind marks with canGet.
            if (item.day == recordInfo.sign_in_days + 1) {
                if (1 == recordInfo.is_sign_today) {
                    receivedImageView.setVisibility(View.GONE);
                    card.setAlpha(1.0f);
                    tvCount.setAlpha(1.0f);
                    tvCount.setText(SignInRecordDialog.this.getString(R.string.tomorrow_can_get));
                    tvCount.setTextColor(Color.parseColor("#ff833b"));
                } else {
                    receivedImageView.setVisibility(View.GONE);
                    card.setAlpha(1.0f);
                    tvCount.setAlpha(1.0f);
                    tvCount.setTextColor(Color.parseColor("#ff833b"));
                    tvCount.setText(SignInRecordDialog.this.getString(R.string.click_to_get));
                    item.canGet = true;
                }
            } else {
                // Days 5 and later are shown plain with their day number.
                receivedImageView.setVisibility(View.GONE);
                card.setAlpha(1.0f);
                tvCount.setAlpha(1.0f);
                tvCount.setTextColor(Color.parseColor("#222222"));
                tvCount.setText(SignInRecordDialog.this.getString(R.string.day_of_x, item.day));
            }
        }
    }
}
