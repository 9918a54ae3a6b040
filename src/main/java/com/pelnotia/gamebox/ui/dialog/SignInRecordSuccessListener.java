package com.pelnotia.gamebox.ui.dialog;

class SignInRecordSuccessListener implements SignInSuccessDialog.SuccessDismissListener {
    final SignInRecordDialog dialog;

    SignInRecordSuccessListener(SignInRecordDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Dismissing the success dialog calls dismissAllowingStateLoss() on the record dialog.
     */
    public void onDismiss() {
        dialog.dismissAllowingStateLoss();
    }
}
