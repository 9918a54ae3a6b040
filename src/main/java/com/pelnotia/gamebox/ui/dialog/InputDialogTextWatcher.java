/*
 * Keeps an InputDialog's confirm button in step with the input text after each edit, and leaves it
 * untouched while the input view is disabled.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class InputDialogTextWatcher implements TextWatcher {
    final InputDialog dialog;

    InputDialogTextWatcher(InputDialog dialog) {
        this.dialog = dialog;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(final CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(final Editable editable) {
        if (!dialog.inputView.isEnabled()) {
            return;
        }
        // Empty text enables confirm only if canEmpty allows it. Text of only whitespace, such as
        // three spaces, trims to length zero and disables it.
        if (editable.length() <= 0) {
            dialog.confirmButton.setEnabled(dialog.canEmpty);
        } else if (editable.toString().trim().length() == 0) {
            dialog.confirmButton.setEnabled(false);
        } else {
            dialog.confirmButton.setEnabled(true);
        }
    }
}
