/*
 * Input dialog listener for the QR code screen. A positive whole number becomes the activity's
 * amount and is shown in coinAmountView. The set-amount label then switches to the clear text and
 * the QR code is regenerated.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.view.View;
import android.widget.EditText;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.ui.dialog.InputDialog;

class RedpacketQrcodeInputCallback extends InputDialog.InputListener {

    final RedpacketQrcodeActivity activity;

    RedpacketQrcodeInputCallback(RedpacketQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConfirm(String text, EditText editText) {

        int tempAmount = StringUtils.parseIntOr(text, 0);
        // A result of zero or below leaves the screen and amount unchanged.
        if (tempAmount > 0) {
            activity.amount = tempAmount;
            activity.coinAmountView.setVisibility(View.VISIBLE);
            activity.coinAmountView.setText(String.valueOf(tempAmount));
            activity.setAmountText.setText(R.string.clear_amount);
            activity.generateQrcode();
        }
        // Returns true whether or not the amount was accepted.
        return true;
    }
}
