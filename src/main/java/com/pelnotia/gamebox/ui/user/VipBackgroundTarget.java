package com.pelnotia.gamebox.ui.user;

import android.graphics.drawable.Drawable;
import android.view.View;

class VipBackgroundTarget extends b.b.a.e.a.i<View, Drawable> {
    final VipViewHolder vipHolder;

    VipBackgroundTarget(VipViewHolder vipHolder, View view) {
        super(view);
        this.vipHolder = vipHolder;
    }

    /**
     * When the drawable arrives, this clears the "VIP%d" text and uses the drawable as the label
     * background instead.
     */
    @Override
    public void a(Drawable drawable, b.b.a.e.b.b_2<? super Drawable> transition) {
        vipHolder.vipLevelText.setText("");
        vipHolder.vipLevelText.setBackground(drawable);
    }
}
