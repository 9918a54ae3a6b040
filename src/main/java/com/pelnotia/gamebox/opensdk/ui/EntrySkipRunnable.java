/*
 * Ends the entry flow when run by calling finishEntry on the LoginTipsFragment's host activity,
 * cast to EntryActivity.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.support.v4.app.FragmentActivity;

import com.pelnotia.gamebox.opensdk.EntryActivity;

class EntrySkipRunnable implements Runnable {
    EntrySkipRunnable(final LoginTipsFragment loginTipsFragment) {
        fragment = loginTipsFragment;
    }
    final LoginTipsFragment fragment;

    @Override
    public void run() {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment returns null here, so a late run does nothing.
        if (activity != null) {
            ((EntryActivity) activity).finishEntry();
        }
    }
}
