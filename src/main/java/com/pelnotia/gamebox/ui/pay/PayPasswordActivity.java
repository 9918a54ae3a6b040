/*
 * Pay password menu screen that sends its two entries to the modify screen and the forgot-password
 * screen.
 */
package com.pelnotia.gamebox.ui.pay;

import android.os.Bundle;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.util.AppUtils;

/**
 * <p>应用程序Activity</p>
 */
public class PayPasswordActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_password);
        titleBar.setTitle(R.string.pay_password);
    }

    /**
     * Dispatches on the clicked view's id; any id other than the two handled here does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modify_pay_password:
                AppUtils.startTopActivity(ModifyPayPasswordActivity.class);
                break;

            case R.id.tv_forget_pay_password:
                AppUtils.startTopActivity(ForgetPayPasswordActivity.class);
                break;
        }
    }
}
