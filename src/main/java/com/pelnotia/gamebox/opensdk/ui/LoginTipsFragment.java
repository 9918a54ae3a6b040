/*
 * Shows the login tips layout and, 2000 ms after its view is created, runs an EntrySkipRunnable
 * built with this fragment, posted through the text view.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseFragment;

public class LoginTipsFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_sdk_login_tips;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View text = findView(R.id.tv_text);
        text.postDelayed(new EntrySkipRunnable(this), 2000);
    }
}
