/*
 * Shows the current user's QR code for receiving coins, encoded from
 * LinkHelper.buildBuyCoinUrl(amount), with amount starting at 0. Tapping "set amount" opens a
 * numeric input dialog when no amount is set. Tapping it again once an amount is set clears it and
 * re-encodes the code. Saving builds an offscreen card with the nickname, ID, QR image and avatar,
 * renders it to a bitmap and writes it to storage.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.BitmapUtils;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.channel.LinkHelper;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.InputDialog;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;

/**
 * <b>功能描述：</b>红包二维码<br>
 */
public class RedpacketQrcodeActivity extends TitleActivity {

    TextView coinAmountView;
    /**
     * 0 means no fixed amount. generateQrcode encodes this value, onClick uses 0 to choose between
     * asking and clearing, and saveQrcodeImage shows the amount box only when it is above 0.
     */
    int amount;
    private VImageView iconView;
    private ImageView qrcodeView;
    TextView setAmountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_redpacket_qrcode);
        titleBar.setTitle(R.string.receive_red_packet);
        initViews();
    }

    private void initViews() {
        coinAmountView = findView(R.id.tv_coin_amount);
        setAmountText = findView(R.id.tv_set_amount);
        qrcodeView = findView(R.id.iv_qrcode);
        iconView = findView(R.id.iv_icon);
        // The avatar loaded here is copied into the saved card by saveQrcodeImage, which reads the
        // drawable from this view.
        iconView.reset().loadUrl(UserManager.getCurrentUser().head_img);
        generateQrcode();
    }

    /**
     * Called on creation and again whenever the amount is cleared, so the shown code always
     * follows the current amount.
     */
    final void generateQrcode() {
        try {
            String qrCodePath = LinkHelper.buildBuyCoinUrl(amount);
            // An empty link leaves nothing to encode, so the page shows an error toast and closes.
            if (AppUtils.isEmpty(qrCodePath)) {
                Toaster.showMessageRes(R.string.tip_data_error);
                finish();
                return;
            }
            BarcodeEncoder writer = new BarcodeEncoder();
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // A margin of 0 removes the quiet border around the code, so it fills the whole 190dp
            // square.
            hints.put(EncodeHintType.MARGIN, 0);
            Bitmap qrCodeBitmap = writer.encodeBitmap(qrCodePath, BarcodeFormat.QR_CODE, UiUtils.dp2px(190.0F), UiUtils.dp2px(190.0F), hints);
            qrcodeView.setImageBitmap(qrCodeBitmap);
        } catch (Throwable t) {
            t.printStackTrace();
            System.gc();
            Toaster.showMessageRes(R.string.tip_data_error);
            finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_qrcode:
                saveQrcodeImage();
                break;
            case R.id.tv_set_amount:
                // The same button toggles: with amount 0 it asks for a value, and with any other
                // value it resets.
                if (amount == 0) {
                    InputDialog.InputDialogBuilder bulder =
                            InputDialog.builder();
                    bulder.setTitleRes(R.string.set_amount);
                    bulder.setHintRes(
                            R.string.tip_set_redpacket_amount);
                    // The signed flag lets the keyboard accept a minus sign, and input is capped
                    // at 8 characters.
                    bulder.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    bulder.setLengthLimit(8);
                    bulder.setListener(new RedpacketQrcodeInputCallback(this));
                    InputDialog dialog = bulder.build();
                    dialog.showSelf();
                } else {
                    // amount must be reset before generateQrcode, because that method encodes the
                    // current field value.
                    amount = 0;
                    generateQrcode();
                    coinAmountView.setVisibility(View.GONE);
                    setAmountText.setText(R.string.set_amount);
                }
                break;
        }
    }

    private void saveQrcodeImage() {
        try {
            UserInfo user = UserManager.getCurrentUser();
            View showQrcodeView = LayoutInflater.from(self).inflate(R.layout.layout_my_qrcode, contentLayout, false);
            // The card is forced to the screen width minus 44dp, for example 1080px − 44dp on a
            // wide screen.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(UiUtils.screenWidth - UiUtils.dp2px(44.0F), View.MeasureSpec.EXACTLY);

            TextView tvAmount = showQrcodeView.findViewById(R.id.tv_coin_amount);
            if (amount > 0) {
                tvAmount.setText(String.valueOf(amount));
            } else {
                // Hides the whole amount box, not just its text, when no positive amount is set.
                showQrcodeView.findViewById(R.id.box_coin_amount).setVisibility(View.GONE);
            }
            ((TextView) showQrcodeView.findViewById(R.id.tv_name)).setText(user.nickname);
            ((TextView) showQrcodeView.findViewById(R.id.tv_aidou_id)).setText(getString(R.string.aidou_id_x, user.user_number));
            ((ImageView) showQrcodeView.findViewById(R.id.iv_qrcode)).setImageDrawable(qrcodeView.getDrawable());
            ((VImageView) showQrcodeView.findViewById(R.id.iv_icon)).setImageDrawable(iconView.getDrawable());

            // The inflated card has no parent, so it is never laid out on its own. It is measured
            // with an exact width and unconstrained height, then laid out at that size, so
            // captureView draws it at real dimensions.
            showQrcodeView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int viewWidth = showQrcodeView.getMeasuredWidth();
            int viewheight = showQrcodeView.getMeasuredHeight();
            showQrcodeView.layout(0, 0, viewWidth, viewheight);
            Bitmap bmp = BitmapUtils.captureView(showQrcodeView);
            String path = BitmapUtils.saveBitmap(self, bmp);
            // A null path gives no message; any exception in this method is only logged.
            if (path != null) Toaster.showMessage(getString(R.string.save_success_to_path_, path));
        } catch (Exception e) {
            LogUtils.error("RedpacketQrcodeActivity", e);
            e.printStackTrace();
        }
    }
}
