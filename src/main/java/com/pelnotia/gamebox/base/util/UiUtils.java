/*
 * UI helpers for the soft keyboard, screen metrics, dp conversion, view lookup and binding data
 * into views. Keyboard and metric calls go through the Application from AppHolder. Screen width
 * and height are cached in public static fields after the first successful read, and
 * initScreenSize fills both ahead of time. bindValue decides how to show a value from the view's
 * type and the value's type.
 */
package com.pelnotia.gamebox.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnotia.gamebox.base.AppHolder;
import com.pelnotia.gamebox.base.view.VImageView;

public class UiUtils {

    public static void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) AppHolder.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Shows the keyboard implicitly when it is hidden, and hides it only when it was not
            // shown explicitly.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showSoftInput(EditText editText) {
        showSoftInputDelayed(editText, 0);
    }

    public static void showSoftInputDelayed(EditText editText, int flags) {
        if (editText == null)
            return;
        // The int parameter is passed as input method flags, not as a delay. The task always runs
        // 50 ms later on the EditText's message queue, and showSoftInput passes 0 flags.
        editText.postDelayed(new FocusInputRunnable(editText, flags), 50);
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) AppHolder.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static int screenWidth;

    public static int getScreenWidth() {
        // Zero means not read yet; if no WindowManager is available the metrics stay 0, and the
        // read is retried on the next call.
        if (screenWidth <= 0) {
            Context app = AppHolder.getApplication();
            WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }
            screenWidth = dm.widthPixels;
        }
        return screenWidth;
    }

    public static int screenHeight;

    public static int getScreenHeight() {
        if (screenHeight <= 0) {
            Context app = AppHolder.getApplication();
            WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks up the platform's status_bar_height dimension in the system resources and returns
        // it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static int dp2px(float dpValue) {
        // 获取当前手机的像素密度
        float scale = AppHolder.getApplication().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: at density 1.5, 3 dp gives 4.5
        // + 0.5 = 5 px, and at density 3, 10 dp gives 30 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void initScreenSize() {
        getScreenWidth();
        getScreenHeight();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(android.support.v4.app.Fragment fragment, int viewId) {
        if (fragment != null) {
            // A fragment whose view is not created yet, or is already destroyed, yields a null
            // view and so a null result.
            View target = fragment.getView();
            return findView(target, viewId);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View target, int viewId) {
        if (target != null) {
            return target.findViewById(viewId);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity target, int viewId) {
        if (target != null) {
            return target.findViewById(viewId);
        }
        return null;
    }

    public static void bindValue(View view, Object value) {
        if (view == null) {
            return;
        }

        if (view instanceof TextView) {
            // Null clears the text. An Integer is first tried as a string resource id and, if that
            // lookup throws, shown as its number, so 5 with no such resource shows "5".
            if (value == null) {
                ((TextView) view).setText("");
            } else if (value instanceof Integer) {
                try {
                    ((TextView) view).setText((int) value);
                } catch (Exception e) {
                    ((TextView) view).setText(String.valueOf(value));
                    e.printStackTrace();
                }
            } else if (value instanceof CharSequence) {
                ((TextView) view).setText((CharSequence) value);
            } else {
                ((TextView) view).setText(value.toString());
            }
        } else if (view instanceof VImageView) {
            ((VImageView) view).loadUrl(value);
        } else if (view instanceof ImageView) {
            // For ImageView, null clears the image, an Integer is a drawable resource id, and
            // Bitmap and Drawable values are set directly. Any other value, such as a URL string
            // or a File, is loaded by Glide.
            if (value == null) {
                ((ImageView) view).setImageDrawable(null);
            } else if (value instanceof Integer) {
                ((ImageView) view).setImageResource((int) value);
            } else if (value instanceof Bitmap) {
                ((ImageView) view).setImageBitmap((Bitmap) value);
            } else if (value instanceof Drawable) {
                ((ImageView) view).setImageDrawable((Drawable) value);
            } else {
                Glide.with(view.getContext()).load(value).into((ImageView) view);
            }
        }
    }

}
