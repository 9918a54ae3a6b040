package com.pelnotia.gamebox.base.glide;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.k;
import android.view.View;

/**
 * Glide 图片加载帮助类
 */
public final class GlideHelper {

    /**
     * Each overload casts the returned manager; anything other than a GlideRequestManager throws
     * ClassCastException.
     */
    public static GlideRequestManager with(FragmentActivity context) {
        return (GlideRequestManager) b.b.a.e_2.a(context);
    }

    public static GlideRequestManager with(k fragment) {
        return (GlideRequestManager) b.b.a.e_2.a(fragment);
    }

    public static GlideRequestManager with(View view) {
        return (GlideRequestManager) b.b.a.e_2.a(view);
    }
}
