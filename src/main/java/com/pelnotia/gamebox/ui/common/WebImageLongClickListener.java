package com.pelnotia.gamebox.ui.common;

import android.view.View;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.FileUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.login.StoragePaths;

import java.io.File;

/**
 * A long press on a picture of the page offers to save it. The picture is saved into the image
 * cache folder.
 */
class WebImageLongClickListener implements View.OnLongClickListener, SavePhotoDialogFragment.OnSaveListener, Runnable {
    final WebViewFragment fragment;
    private String imageUrl;

    WebImageLongClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = fragment.webView.getHitTestResult();
        if (result == null || (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        imageUrl = result.getExtra();
        SavePhotoDialogFragment dialog = new SavePhotoDialogFragment();
        dialog.setListener(this);
        dialog.showSelf();
        return true;
    }

    @Override
    public void onSave() {
        HttpRequest.executeConcurrent(this);
    }

    @Override
    public void run() {
        try {
            File file = Glide.with(fragment.webView.getContext()).downloadOnly().load(imageUrl).submit().get();
            String path = StoragePaths.getImageCacheDir() + file.getName();
            if (FileUtils.copyFile(file.getAbsolutePath(), path)) {
                Toaster.showMessage(fragment.getString(R.string.save_success_to_path_, path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
