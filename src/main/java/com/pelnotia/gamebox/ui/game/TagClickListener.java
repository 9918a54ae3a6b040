/*
 * Opens a game list for a tag. The clicked view's String tag becomes both the screen title and the
 * "tag" argument, and FragmentHolderActivity hosts a TagGameListFragment with it.
 */
package com.pelnotia.gamebox.ui.game;

import android.os.Bundle;
import android.view.View;

import com.pelnotia.gamebox.base.FragmentHolderActivity;

class TagClickListener implements View.OnClickListener {
    final GameDetailInfoFragment fragment;

    TagClickListener(GameDetailInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        Bundle args = new Bundle();
        // The key must match the "tag" key that TagGameListFragment reads in onCreate.
        args.putString("tag", tag);

        FragmentHolderActivity.Builder builder = FragmentHolderActivity.builder(fragment.getActivity());
        builder.setArgs(args);
        builder.setFragment(TagGameListFragment.class);
        builder.setTitle(tag);
        builder.start();
    }
}
