/*
 * Base dialog fragment that can show itself in the top activity from ActivityStack. It uses a
 * no-title DialogStyle window stretched to full width with 26dp side padding. The back key goes
 * through handleBackPressed before the dialog is dismissed. show only re-shows an instance that is
 * already added instead of adding it again, and exceptions thrown while showing are printed and
 * swallowed.
 */
package com.pelnotia.gamebox.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;

public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    public void showSelf() {
        // The simple class name is used as the tag, so all instances of one subclass share a tag.
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (AppUtils.isContextValid(activity)) {
            showIn(activity, getClass().getSimpleName());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(this);
            // Key handling and layout are applied once the view exists, when the dialog's window
            // is available.
            applyWindowLayout(dialog.getWindow());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for STYLE_NO_TITLE and the
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    public void applyWindowLayout(Window window) {
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The 26dp inset is applied to both sides of the decor view, so the MATCH_PARENT width
            // leaves a margin at each edge.
            int padding = UiUtils.dp2px(26.0F);
            window.getDecorView().setPadding(padding, 0, padding, 0);
            window.setAttributes(lp);
        }
    }

    public void showIn(FragmentActivity activity, String tag) {
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            show(fm, tag);
        }
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            // An already added fragment is only made visible again through a transaction that
            // tolerates state loss, instead of being added a second time.
            if (isAdded()) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.show(this);
                ft.commitAllowingStateLoss();
            } else {
                super.show(fm, tag);
            }
        } catch (Exception e) {
            // Exceptions thrown while showing are printed and otherwise ignored, so the caller
            // continues as if show returned.
            e.printStackTrace();
        }
    }

    public boolean handleBackPressed() {
        // Hook for subclasses: returning true keeps the dialog open when back is pressed.
        return false;
    }

    public <T extends View> T findView(int id) {
        return UiUtils.findView(getView(), id);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is handled and consumed; the matching ACTION_UP returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (handleBackPressed()) {
                return true;
            }
            // Allowing state loss lets back dismiss the dialog even after the host has saved its
            // state.
            dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    protected void setViewData(int id, Object data) {
        UiUtils.bindValue(findView(id), data);
    }

    public <T extends View> T setOnClick(int id, View.OnClickListener l) {
        View view = UiUtils.findView(getView(), id);
        if (view != null) {
            view.setOnClickListener(l);
        }
        return (T) view;
    }
}
