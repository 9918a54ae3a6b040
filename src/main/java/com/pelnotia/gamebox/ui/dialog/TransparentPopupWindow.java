/*
 * Creates a PopupWindow with a transparent background that takes focus and closes when the user
 * touches outside it. The defaults are applied right after construction.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 透明背景、可获取焦点、点击外部可关闭的弹出窗口
 */

public class TransparentPopupWindow extends PopupWindow {

    public TransparentPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        applyDefaults();
    }

    private void applyDefaults() {
        // Setting a background drawable, even a transparent one, lets the outside-touch setting
        // dismiss the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
