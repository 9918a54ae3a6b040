/*
 * Shows the user's invite code with a server-made poster and shares it. onCreate requires an
 * inviteCode extra, deletes any cached poster file named after the code and requests the poster
 * URL (1042). A URL is downloaded through Glide at 281 by 493 dp, while a missing URL or a failed
 * request falls back to a bundled image. onClick shares directly when a non-empty poster file and
 * a share fragment both exist; otherwise it hides the share button and saves the image on a
 * background task first.
 */
package com.pelnotia.gamebox.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.login.StoragePaths;
import com.pelnotia.gamebox.ui.common.ShareFragment;

import java.io.File;

public class ShareInviteCodeActivity extends TitleActivity {
    ImageView posterImage;
    ShareFragment shareFragment;
    private FragmentManager fragmentManager;

    String inviteCode;
    /**
     * Set in onCreate to the image cache directory plus inviteCode.jpg.
     */
    File posterFile;

    View shareRootBox;
    Button shareButton;

    private void requestPoster() {
        setLoadingVisible(true);
        HttpRequest request = getLoadingHelper();
        request.setPath("invitation/invite_poster");
        request.setRequestId(1042);
        request.execute(this);
    }

    public void onClick(View v) {
        // Reuses the share sheet only when a non-empty saved poster and a ShareFragment are both
        // present; if either is missing, the image is saved again.
        if (posterFile != null && posterFile.exists() && posterFile.length() > 0) {
            if (shareFragment != null) {
                shareFragment.showSelf();
                return;
            }

        }

        setLoadingVisible(true);
        // INVISIBLE keeps the button's space in the layout while it is hidden.
        shareButton.setVisibility(View.INVISIBLE);
        HttpRequest.executeConcurrent(new SaveInviteImageRunnable(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_share_invite_code);
        titleBar.setTitle(R.string.share_to_friend);

        inviteCode = getIntent().getStringExtra("inviteCode");
        if (AppUtils.isEmpty(inviteCode)) {
            Toaster.showMessageRes(R.string.tip_data_error);
            finish();
            return;
        }

        shareRootBox = findView(R.id.box_share_root);
        shareButton = (Button) findView(R.id.btn_share);

        setViewData(R.id.tv_invite_code, inviteCode);
        posterImage = (ImageView) findView(R.id.iv_pic);

        fragmentManager = getSupportFragmentManager();

        String filename = inviteCode + ".jpg";
        String path = StoragePaths.getImageCacheDir() + filename;
        posterFile = new File(path);
        // Because of this delete, the first share always goes through the save path and never uses
        // a file left by an earlier visit.
        if (posterFile.exists()) {
            posterFile.delete();
        }

        requestPoster();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse result, okhttp3.Call callback) {
        // The empty default means a reply without data.url takes the fallback branch.
        String url = result.getString("data.url", "");
        if (AppUtils.isNotEmpty(url)) {
            // The listener receives this activity; the poster size is converted from dp to pixels.
            Glide.with(this).download(url).listener(new InviteImageLoadListener(this))
                    .submit(UiUtils.dp2px(281.0F), UiUtils.dp2px(493.0F));
        } else {
            setLoadingVisible(false);
            posterImage.setImageResource(R.drawable.pic_invite_share);
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception e) {
        // Same fallback as an empty URL: loading stops and the bundled image is shown.
        setLoadingVisible(false);
        posterImage.setImageResource(R.drawable.pic_invite_share);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
