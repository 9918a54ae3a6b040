/*
 * Waits for an animation to finish, then asks the sign-in record dialog to show the success dialog
 * with the SignInSuccessInfo captured when this listener was built.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.animation.Animator;

import com.pelnotia.gamebox.base.listener.EmptyAnimatorListener;
import com.pelnotia.gamebox.bean.SignInSuccessInfo;

class SignInRecordAnimationEndListener extends EmptyAnimatorListener {
    final SignInRecordDialog dialog;
    final SignInSuccessInfo info;

    SignInRecordAnimationEndListener(SignInRecordDialog dialog, SignInSuccessInfo info) {
        this.dialog = dialog;
        this.info = info;
    }

    public void onAnimationEnd(Animator animation) {
        dialog.showSuccessDialog(info);
    }
}
