/*
 * When a thumbnail in the MultiImageView is tapped, opens the image preview on the post's full
 * image list, starting at the tapped position.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.view.MultiImageView;

class ImageClickListener implements MultiImageView.OnItemClickListener {
    final DynamicDetailActivity activity;

    ImageClickListener(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        PreViewImageActivity.launch(activity.detail.post_img, position);
    }
}
