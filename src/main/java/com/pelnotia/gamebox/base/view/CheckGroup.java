/*
 * Lays out child views in a LinearLayout and, whenever a tracked CompoundButton turns on, unchecks
 * the button that was current before it, while reporting every check change to one optional
 * listener. Adding a child gives it, or each CompoundButton already inside it, a shared forwarder
 * as its check listener; that forwarder tells the caller's listener and then updates the current
 * button through setChecked. The forced uncheck runs with ignoreChange set, so its callback still
 * reaches the caller's listener but does not re-enter the bookkeeping. The hierarchy forwarder
 * stays installed for the group's lifetime, and a listener set by callers is chained behind it.
 */
package com.pelnotia.gamebox.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

@SuppressWarnings("unused")
public class CheckGroup extends LinearLayout {

    /**
     * Caller's callback. It hears every change on a tracked button, including the forced unchecks
     * made inside setChecked, and it is called before the group updates checkedButton.
     */
    private CheckedChangeListener checkedChangeListener;
    private CheckedChangeForwarder checkedListener;
    private HierarchyChangeForwarder hierarchyListener;
    /**
     * The current button, or null when none is checked. getChecked and getCheckedId read it.
     */
    private CompoundButton checkedButton;
    /**
     * True only while setChecked unchecks the previous button, so the callback from that uncheck
     * skips setChecked.
     */
    private boolean ignoreChange;

    public CheckGroup(Context context) {
        this(context, null);
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        checkedListener = new CheckedChangeForwarder();
        hierarchyListener = new HierarchyChangeForwarder();
        // Calls super directly because this class's own setOnHierarchyChangeListener only stores a
        // listener inside the forwarder and does not install one.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * A checked button replaces the current one and unchecks it. An unchecked button clears the
     * current slot only if it was the current one, so unchecks of other buttons change nothing.
     */
    private void setChecked(CompoundButton button) {
        if (button.isChecked()) {
            ignoreChange = true;
            if (checkedButton != null && checkedButton != button) {
                checkedButton.setChecked(false);
            }
            ignoreChange = false;
            checkedButton = button;
        } else if (button == checkedButton) {
            checkedButton = null;
        }
    }

    public CompoundButton getChecked() {
        return checkedButton;
    }

    /**
     * Returns View.NO_ID when no button is current, and also when the current button has no id.
     */
    public int getCheckedId() {
        return checkedButton != null ? checkedButton.getId() : View.NO_ID;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Re-derives the current button after inflation as the first checked button in depth-first
        // order, replacing whatever the add callbacks recorded. The result is null if none is
        // checked.
        checkedButton = findChecked(this);
    }

    /**
     * Returns the view itself if it is a checked button, otherwise the first checked button found
     * in pre-order among its descendants, otherwise null.
     */
    private CompoundButton findChecked(View view) {
        if (view instanceof CompoundButton && ((CompoundButton) view).isChecked()) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = vg.getChildAt(i);
                if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) {
                    return (CompoundButton) v;
                }
                if (v instanceof ViewGroup) {
                    CompoundButton found = findChecked(v);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * Keeps the forwarder installed and stores the caller's listener inside it, so buttons are
     * still hooked when children change. Passing null removes only the caller's listener.
     */
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        hierarchyListener.listener = listener;
    }

    /**
     * Checks the first CompoundButton found depth-first in the child at index and returns whether
     * one was found. For an index outside 0 to childCount-1, getChildAt gives null, so the result
     * is false. Unchecking the previous button comes from the forwarder's callback, not from this
     * method.
     */
    public boolean checkAt(int index) {
        return checkFirstButton(getChildAt(index));
    }

    private boolean checkFirstButton(View view) {
        if (view == null) {
            return false;
        }
        // Any CompoundButton ends the search with true, even one that was already checked, in
        // which case no change callback fires.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(true);
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = vg.getChildAt(i);
                if (checkFirstButton(v)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(CompoundButton button, boolean isChecked);
    }

    private class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The caller is told first, so it also sees the forced uncheck made inside setChecked.
            // While it runs, getChecked still returns the old button.
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(button, isChecked);
            }

            if (ignoreChange) {
                return;
            }

            setChecked(button);
        }
    }

    private class HierarchyChangeForwarder implements OnHierarchyChangeListener {
        private OnHierarchyChangeListener listener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only views added directly to this group are hooked, together with any buttons
            // already inside them at that moment.
            if (parent == CheckGroup.this) {
                applyListener(child, checkedListener);
            }

            if (listener != null) {
                listener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == CheckGroup.this) {
                // Passing null detaches the forwarder from the removed button or from the buttons
                // inside it.
                applyListener(child, null);
            }

            if (listener != null) {
                listener.onChildViewRemoved(parent, child);
            }
        }

        /**
         * Walks a button or a nested group recursively and sets listener on each CompoundButton
         * found. A non-null listener attaches, and null detaches.
         */
        private void applyListener(View child, CompoundButton.OnCheckedChangeListener listener) {
            if (child instanceof CompoundButton) {
                CompoundButton button = (CompoundButton) child;
                button.setOnCheckedChangeListener(listener);
                // A button that arrives already checked becomes current and unchecks the previous
                // one. On removal, when the listener is null, removing the current button leaves
                // none current.
                if (button.isChecked() && listener != null) {
                    setChecked(button);
                } else if (listener == null && button == checkedButton) {
                    checkedButton = null;
                }
            } else if (child instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) child;
                int count = vg.getChildCount();
                // Buttons inside a nested layout are hooked only if present when that layout is
                // added to this group. Buttons added to it afterwards get no forwarder.
                for (int i = 0; i < count; i++) {
                    applyListener(vg.getChildAt(i), listener);
                }
            }
        }
    }
}
