/*
 * Deferred task that focuses an EditText and then asks the input method to show the keyboard for
 * it with the stored flags. Focus is requested first, so the keyboard opens for this field.
 */
package com.pelnotia.gamebox.base.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelnotia.gamebox.base.AppHolder;

final class FocusInputRunnable implements Runnable {
    final EditText editText;
    final int inputFlags;

    FocusInputRunnable(EditText editText, int inputFlags) {
        this.editText = editText;
        this.inputFlags = inputFlags;
    }

    @Override
    public void run() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) AppHolder.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, inputFlags);
        }
    }
}
