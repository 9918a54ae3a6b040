/*
 * Raises the soft keyboard for an InputDialog's input view when run, and does nothing while that
 * view is disabled.
 */
package com.pelnotia.gamebox.ui.dialog;

import com.pelnotia.gamebox.base.util.UiUtils;

class InputDialogKeyboardRunnable implements Runnable {
    final InputDialog dialog;

    InputDialogKeyboardRunnable(InputDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        if (dialog.inputView.isEnabled()) {
            UiUtils.showSoftInput(dialog.inputView);
        }
    }
}
