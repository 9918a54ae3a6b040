/*
 * Shows the current user's personal page: avatar, nickname, signature and user number from
 * UserManager, above a PrivateDynamicListFragment listing that user's posts.
 */
package com.pelnotia.gamebox.ui.circle;

import android.os.Bundle;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.login.UserManager;

/**
 * 我的圈子个人主页
 */
public class MyCircleHomePageActivity extends TitleActivity {
    TextView aidouIdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_private_circle_home_page);
        titleBar.setTitle(R.string.circle_my_homepage);
        initUserInfo();
        // Only on first creation. After recreation the fragment manager restores the list
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.frag_dynamic, PrivateDynamicListFragment.newInstance(UserManager.getUserId()));
            ft.commit();
        }
    }

    private void initUserInfo() {
        setViewData(R.id.img_head, UserManager.getCurrentUser().head_img);
        setViewData(R.id.tv_user_name, UserManager.getCurrentUser().nickname);
        final Object signature = UserManager.getCurrentUser().signature;
        // An empty signature falls back to the tip_no_set_signature string resource.
        setViewData(R.id.tv_signature, AppUtils.isNotEmpty(signature) ? signature : R.string.tip_no_set_signature);
        // Clicks on the user number text are handled by CopyTextClickListener.
        aidouIdText = setOnClick(R.id.tv_aidou_id, new CopyTextClickListener(this));
        aidouIdText.setText(UserManager.getCurrentUser().user_number);
    }

}
