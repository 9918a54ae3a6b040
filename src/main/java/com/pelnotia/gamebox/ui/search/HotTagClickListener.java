/*
 * Opens the tag game list for a hot tag when its view is tapped, using the tag string that
 * createHotTagView stored on the view.
 */
package com.pelnotia.gamebox.ui.search;

import android.os.Bundle;
import android.view.View;

import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.ui.game.TagGameListFragment;

class HotTagClickListener implements View.OnClickListener {
    final SearchActivity activity;

    HotTagClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reads the view tag rather than its text; createHotTagView sets both to the same string.
        String tag = ((String) v.getTag());
        Bundle args = new Bundle();
        args.putString("tag", tag);
        FragmentHolderActivity.Builder builder = FragmentHolderActivity.builder(activity.self);
        builder.setArgs(args);
        builder.setFragment(TagGameListFragment.class);
        builder.setTitle(tag);
        builder.start();
    }
}
