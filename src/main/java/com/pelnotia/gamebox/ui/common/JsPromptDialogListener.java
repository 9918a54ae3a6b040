package com.pelnotia.gamebox.ui.common;

import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.pelnotia.gamebox.ui.dialog.InputDialog;

/**
 * Hands the text typed into the prompt dialog back to the page, or cancels the prompt.
 */
class JsPromptDialogListener extends InputDialog.InputListener {
    final WebViewFragment.ChromeClient client;
    final JsPromptResult result;

    JsPromptDialogListener(WebViewFragment.ChromeClient client, JsPromptResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public boolean onConfirm(String input, EditText edt_input) {
        result.confirm(input);
        return true;
    }

    @Override
    public void onCancel() {
        result.cancel();
    }
}
