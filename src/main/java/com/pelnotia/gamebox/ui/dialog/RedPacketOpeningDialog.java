/*
 * Runs the full-screen red packet opening screen and its animation. onViewCreated reads the packet
 * detail from the arguments, finds the views, builds the animators and binds the detail, which
 * picks the stamp image from the got, status and overtime flags and starts a scale animation. A
 * stamp tap either opens the detail screen for a packet that can't be opened, or starts the stamp
 * spinning and posts a request runnable one second later. openEnvelope, given a
 * DismantlRedPacketInfo, stops the spin and slides the two halves apart. The opening flag,
 * rotateAnimator and requestRunnable are shared by these steps, and stopOpening cancels the spin
 * and the pending runnable when the user leaves.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.DismantlRedPacketInfo;
import com.pelnotia.gamebox.bean.RedPacketDetailInfo;
import com.pelnotia.gamebox.ui.redpacket.RedpacketDetailActivity;

public class RedPacketOpeningDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Null when the arguments carry no packet; the animators are then never built.
     */
    RedPacketDetailInfo detailInfo;
    ImageView topHalf;
    ImageView bottomHalf;
    VImageView headImage;
    TextView fromText;
    ImageView closeButton;
    ImageView stampView;
    TextView descText;

    /**
     * Set on the first stamp tap, so repeated taps don't start the spin again.
     */
    boolean opening = false;
    private View openBox;
    private ValueAnimator flipAnimator;
    ObjectAnimator rotateAnimator;
    private Runnable requestRunnable;

    private void initAnimators() {

        // The value runs 0.5 up to 1.25 and settles at 1 over 500 ms, an overshoot; each frame
        // value goes to RedPacketOpeningScaleListener.
        flipAnimator = ValueAnimator.ofFloat(0.5F, 1.25F, 1F);
        flipAnimator.setInterpolator(new LinearInterpolator());
        flipAnimator.setDuration(500);
        flipAnimator.addUpdateListener(new RedPacketOpeningScaleListener(this));

        // Ten full turns over each 10-second cycle, 360 degrees per second, repeating until
        // cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(stampView, View.ROTATION_Y, 0, 360 * 10);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setDuration(10000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    private void startRotation() {
        rotateAnimator.start();
        // Kept in a field so stopOpening can remove it; posted on stampView, so it runs 1000 ms
        // after the spin starts.
        requestRunnable = new RedPacketOpeningRequestRunnable(this);
        stampView.postDelayed(requestRunnable, 1000);
    }

    private void bindDetail() {

        headImage.loadUrl(detailInfo.icon);

        // Circle name and nickname joined by one space.
        fromText.setText(detailInfo.circle_name + " " + detailInfo.nickname);

        // Any of the three flags equal to "1" means the packet can't be opened, so the stamp shows
        // the look-detail image. When several are set, got wins over status and status over
        // overtime in choosing the text.
        if ("1".equals(detailInfo.got) || "1".equals(detailInfo.status) || "1".equals(detailInfo.overtime)) {
            stampView.setImageResource(R.drawable.ic_redpacket_look_detail);

            if ("1".equals(detailInfo.got)) {
                descText.setText(getString(R.string.tip_circle_red_packet_opened));
            } else if ("1".equals(detailInfo.status)) {
                descText.setText(getString(R.string.tip_circle_red_packet_empty));
            } else {
                descText.setText(getString(R.string.tip_circle_red_packet_out_of_data));
            }
        } else {
            descText.setText(getString(R.string.tip_circle_red_packet_desc));
            stampView.setImageResource(R.drawable.ic_redpacket_stamp);
        }

        // Translations and rotations are reset before the animation starts, since openEnvelope
        // moves the halves and the spin rotates the stamp.
        topHalf.setTranslationY(0);
        bottomHalf.setTranslationY(0);
        stampView.setRotationY(0);
        closeButton.setRotationY(0);
        flipAnimator.start();
    }

    private void stopOpening() {
        // Null when onViewCreated returned early without detail; in that case no runnable was
        // posted either.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            stampView.removeCallbacks(requestRunnable);
        }
    }

    @Override
    public boolean handleBackPressed() {
        stopOpening();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                stopOpening();
                dismiss();
                break;
            case R.id.iv_stamp:

                // Without a packet number there is nothing to open or look up, so the tap is
                // ignored.
                if (detailInfo == null || AppUtils.isEmpty(detailInfo.no)) {
                    break;
                }

                if ("1".equals(detailInfo.got) || "1".equals(detailInfo.status) || "1".equals(detailInfo.overtime)) {
                    // Same three-flag test as bindDetail; the packet number and 2 are passed to
                    // the detail screen.
                    RedpacketDetailActivity.launch(detailInfo.no, 2);
                    dismiss();
                } else {
                    if (!opening) {
                        opening = true;
                        startRotation();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title and a fullscreen style; applyWindowLayout also sizes the window to the screen.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle_fullscreen);
    }

    public static RedPacketOpeningDialog newInstance(RedPacketDetailInfo packetInfo) {
        final Bundle args = new Bundle();
        args.putParcelable("packetDetailInfo", packetInfo);
        final RedPacketOpeningDialog fragment = new RedPacketOpeningDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_red_packet_opening, container, false);
    }

    @Override
    public void applyWindowLayout(Window window) {
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width and height come from UiUtils, so the window covers the whole screen.
            lp.width = UiUtils.getScreenWidth();
            lp.height = UiUtils.getScreenHeight();
            window.setAttributes(lp);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // getParcelable gives null for a missing key, which leads to the early return below.
            detailInfo = getArguments().getParcelable("packetDetailInfo");
        }

        // setOnClick returns the view it wired, so close and stamp are found and given this
        // listener in one step.
        closeButton = (ImageView) setOnClick(R.id.img_close, this);
        topHalf = (ImageView) findView(R.id.iv_redpacket_top);
        bottomHalf = (ImageView) findView(R.id.iv_redpacket_bottom);
        headImage = (VImageView) findView(R.id.img_head);
        stampView = (ImageView) setOnClick(R.id.iv_stamp, this);
        fromText = (TextView) findView(R.id.tv_redpacket_from);
        descText = (TextView) findView(R.id.tv_desc);
        openBox = findView(R.id.box_open_redpacket);

        // Views are found even without detail, but the animators and binding need it.
        if (detailInfo == null) {
            return;
        }

        initAnimators();
        bindDetail();
    }

    void openEnvelope(DismantlRedPacketInfo info) {

        // The spin is cancelled before the halves move. The top half moves up by its own bottom
        // edge, out past the top of its parent, and its end listener receives the info.
        rotateAnimator.cancel();
        topHalf.animate().translationY(-topHalf.getBottom())
                .setListener(new RedPacketOpeningEndListener(this, info)).start();
        // Moves down by screen height minus its top; with its top at 1200 on a 1920-pixel screen
        // it moves 720 pixels, which places its top edge at the bottom of the screen.
        bottomHalf.animate().translationY(UiUtils.screenHeight - bottomHalf.getTop()).start();
        // A close runnable is posted on openBox 200 ms later.
        openBox.postDelayed(new RedPacketOpeningCloseRunnable(this), 200);

    }
}
