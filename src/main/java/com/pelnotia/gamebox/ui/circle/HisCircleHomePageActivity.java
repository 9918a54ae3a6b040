/*
 * Profile page for another user's circle. It reads a uid and an optional nickname from the intent,
 * requests the profile with request id 1103, and adds the dynamic list fragment for that uid on
 * first creation only. A successful reply fills the title, avatar, signature, number and gender
 * icon, and reveals the red-packet button. Clicks either copy the shown number to the clipboard
 * or, for verified users, open the red-packet screen for that number.
 */
package com.pelnotia.gamebox.ui.circle;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.ui.redpacket.SendRedPacketActivity;

import okhttp3.Call;

public class HisCircleHomePageActivity extends TitleActivity implements View.OnClickListener {
    private int uid;
    private String nickName;
    private TextView userNameView, aidouIdView;

    public static void start(int uid, String nickName) {
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putString("nickName", nickName);
        AppUtils.startTopActivity(HisCircleHomePageActivity.class, bundle);
    }

    /**
     * Opens without a nickname, so the title is set only when the profile arrives.
     */
    public static void startByUid(int uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        AppUtils.startTopActivity(HisCircleHomePageActivity.class, bundle);
    }

    private void loadIntent() {
        // -1 when no uid extra is present. It is still sent in the request and passed to the
        // fragment.
        uid = getIntent().getIntExtra("uid", -1);
        nickName = getIntent().getStringExtra("nickName");
        if (AppUtils.isNotEmpty(nickName)) {
            titleBar.titleView.setText(getResources().getString(R.string.circle_his_homepage, nickName));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_private_circle_home_page);
        loadIntent();
        requestHomePageInfo();

        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would create a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frag_dynamic, PrivateDynamicListFragment.newInstance(uid));
            transaction.commit();
        }
    }

    private void requestHomePageInfo() {
        HttpRequest request = getLoadingHelper();
        request.setPath("CirclePublish/getHomePageInfo");
        request.setRequestId(1103);
        request.setMethod(0);
        request.addParam("uid", uid);
        request.execute(this);
    }

    /**
     * A null response leaves the page as the intent set it, with the red-packet button hidden and
     * no click handlers bound.
     */
    private void bindUserInfo(HttpResponse response) {
        if (null == response) {
            return;
        }
        // Falls back to the intent's nickname when the response lacks one.
        nickName = response.getString("data.nickname", nickName);
        titleBar.titleView.setText(getResources().getString(R.string.circle_his_homepage, nickName));
        String number = response.getString("data.number", "");
        String headImg = response.getString("data.head_img", "");
        int sex = response.getInt("data.sex", 0);
        String signature = response.getString("data.signature", "");
        // Both click targets are bound only here, after aidouIdView is set, so onClick never reads
        // that view before the profile loads.
        showView(R.id.tv_send_red_packet);
        setOnClick(R.id.tv_send_red_packet, this);
        setViewData(R.id.img_head, headImg);
        setViewData(R.id.tv_signature, AppUtils.isNotEmpty(signature) ? signature : R.string.tip_no_set_signature);
        userNameView = (TextView) findView(R.id.tv_user_name);
        userNameView.setText(nickName);
        // sex 0, which is also the default when the field is missing, shows the male icon; any
        // other value shows the female icon.
        if (0 == sex) {
            userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_male, 0);
        } else {
            userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_female, 0);
        }
        aidouIdView = (TextView) findView(R.id.tv_aidou_id);
        aidouIdView.setText(number);
        setOnClick(R.id.ll_aidou_id, this);
    }

    @Override
    public void onSuccess(int reqId, HttpResponse response, Call callback) {
        if (1103 == reqId) {
            bindUserInfo(response);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_aidou_id:
                StringUtils.copyToClipboard(aidouIdView.getText().toString().trim());
                break;
            case R.id.tv_send_red_packet:
                // Unverified accounts get a prompt and the red-packet screen does not open.
                if (!AppPrefs.getInstance().isVerified()) {
                    Toaster.showMessageRes(R.string.tip_is_not_authentic_phone_for_redpacket);
                    return;
                }
                SendRedPacketActivity.start(aidouIdView.getText().toString().trim());
                break;
        }
    }
}
