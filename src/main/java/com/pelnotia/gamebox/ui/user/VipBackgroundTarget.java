/*
 * Glide target for VipViewHolder's level badge. Once the image loads, it clears the VIP level text
 * and uses the loaded drawable as the badge background, replacing the text and shape set during
 * binding.
 */
package com.pelnotia.gamebox.ui.user;

import android.graphics.drawable.Drawable;
import android.view.View;

class VipBackgroundTarget extends com.bumptech.glide.request.target.ViewTarget<View, Drawable> {
    final VipViewHolder vipHolder;

    VipBackgroundTarget(VipViewHolder vipHolder, View view) {
        super(view);
        this.vipHolder = vipHolder;
    }

    @Override
    public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
        vipHolder.vipLevelText.setText("");
        vipHolder.vipLevelText.setBackground(drawable);
    }
}
