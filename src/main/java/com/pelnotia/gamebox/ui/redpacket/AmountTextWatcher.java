/*
 * Watches an amount field and, after each edit, hands it to RedpacketDialogHelper. An empty field
 * resets the error tip, text colour and pay button to normal. Any other text goes through
 * validateAmount.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;

/**
 * <p/>
 * 描述：关注amount
 */
class AmountTextWatcher extends SimpleTextWatcher {
    final RedpacketDialogHelper owner;
    final EditText text;

    final Button button;

    AmountTextWatcher(RedpacketDialogHelper owner, EditText text, Button button) {
        this.owner = owner;
        this.text = text;
        this.button = button;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Checked first because validateAmount parses the text with Double.valueOf, which cannot
        // parse an empty string.
        if (editable.length() == 0) {
            this.owner.setInputState(false, R.color.color2D2D2D, true, this.text, this.button);
        } else {
            this.owner.validateAmount(this.text, this.button);
        }

    }
}
