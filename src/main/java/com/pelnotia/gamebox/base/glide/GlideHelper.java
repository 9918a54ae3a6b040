/*
 * Returns the app's GlideRequestManager for an activity, fragment or view by casting what
 * Glide.with gives back; each cast throws ClassCastException unless Glide was set up to create
 * GlideRequestManager instances.
 */
package com.pelnotia.gamebox.base.glide;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Glide 图片加载帮助类
 */
public final class GlideHelper {

    public static GlideRequestManager with(FragmentActivity context) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(context);
    }

    public static GlideRequestManager with(Fragment fragment) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(fragment);
    }

    public static GlideRequestManager with(View view) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(view);
    }
}
