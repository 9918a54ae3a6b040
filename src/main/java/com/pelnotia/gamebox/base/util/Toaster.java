/*
 * Builds and shows a toast with a custom layout: the message, an optional icon placed by gravity,
 * and a duration. show displays it at once on the main thread or posts a ToastTask to the top
 * activity. A static weak reference tracks the last toast so that each new display cancels it
 * first.
 */
package com.pelnotia.gamebox.base.util;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.AppHolder;
import com.pelnotia.gamebox.base.common.CustomToast;

import java.lang.ref.WeakReference;

public class Toaster {
    /**
     * Shared by all instances, so only the most recently displayed toast can be cancelled.
     */
    private static WeakReference<CustomToast> currentToast;
    private CharSequence message;
    /**
     * Chooses only which side of the text holds the icon; the toast itself is always centered.
     */
    private int gravity = Gravity.START;
    private int duration = Toast.LENGTH_SHORT;

    /**
     * Only values above zero add an icon.
     */
    private int iconRes;

    public static Toaster create() {
        return new Toaster();
    }

    @SuppressLint("RtlHardcoded")
    final void display() {
        // Cancels the previous toast before building this one.
        cancelCurrent();
        Toast toast = new CustomToast(AppHolder.getApplication());
        View view = LayoutInflater.from(AppHolder.getApplication()).inflate(R.layout.toast_normal, null);
        TextView tvTextIcon = (TextView) view.findViewById(R.id.tv_text);

        if (iconRes > 0) {
            // LEFT and START put the icon before the text, RIGHT and END after it, TOP above and
            // BOTTOM below; any other gravity shows no icon.
            switch (gravity) {
                case Gravity.LEFT:
                    tvTextIcon.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
                    break;
                case Gravity.RIGHT:
                    tvTextIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
                    break;
                case Gravity.TOP:
                    tvTextIcon.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
                    break;
                case Gravity.BOTTOM:
                    tvTextIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, iconRes);
                    break;
                case Gravity.START:
                    tvTextIcon.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
                    break;
                case Gravity.END:
                    tvTextIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
                    break;
            }
        }

        if (message != null)
            tvTextIcon.setText(message);

        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.show();
        // Recorded so that the next display or cancelCurrent can cancel this toast.
        currentToast = new WeakReference<>((CustomToast) toast);
    }

    public void show() {
        if (AppUtils.isMainThread()) {
            display();
        } else {
            // Off the main thread, display is posted through ActivityStack to the top activity.
            ActivityStack.getInstance().runOnTopActivity(new ToastTask(this));
        }
    }

    public static void showMessageRes(int stringRes) {
        Toaster toaster = create();
        toaster.setMessageRes(stringRes);
        toaster.show();
    }

    public Toaster setMessageRes(int stringRes) {
        message = ResUtils.getString(stringRes);
        return this;
    }

    /**
     * 从任意线程显示提示消息
     */
    public static void showMessage(CharSequence message) {
        Toaster toaster = create();
        toaster.setMessage(message);
        toaster.show();
    }

    public Toaster setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public static void cancelCurrent() {
        // Clears the reference after cancelling, so a second call does nothing.
        if (currentToast != null && currentToast.get() != null) {
            currentToast.get().cancel();
            currentToast.clear();
            currentToast = null;
        }
    }

}
