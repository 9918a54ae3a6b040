/*
 * Looks up strings, HTML text, colors and animations through the application that AppHolder holds.
 * Animations instead use the top activity from ActivityStack when one exists.
 */
package com.pelnotia.gamebox.base.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Html;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.AppHolder;

/**
 * 资源帮助类
 */

public class ResUtils {
    /**
     * The arguments are placed into the string before it is parsed as HTML.
     */
    public static CharSequence getFormattedHtml(int resId, Object... formatArgs) {
        return Html.fromHtml(AppHolder.getApplication().getString(resId, formatArgs));
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return AppHolder.getApplication().getString(resId, formatArgs);
    }

    public static CharSequence getHtml(int resId) {
        return Html.fromHtml(AppHolder.getApplication().getString(resId));
    }

    public static String getString(int resId) {
        return AppHolder.getApplication().getString(resId);
    }

    public static Animation getAnimation(int resId) {
        ContextWrapper topActivity = ActivityStack.getInstance().getTopActivity();
        // Falls back to the application when the activity stack has no top activity.
        Context context = (topActivity == null ? AppHolder.getApplication() : topActivity);
        return AnimationUtils.loadAnimation(context, resId);
    }

    public static int getColor(int colorRes) {
        return AppHolder.getApplication().getResources().getColor(colorRes);
    }
}
