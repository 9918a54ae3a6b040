/*
 * Opens the full-screen preview at the tapped position in the current category, passing as the
 * chosen count selectedNum plus the items selected on this screen.
 */
package com.pelnotia.gamebox.ui.circle.album;

import android.view.View;

import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;

class PreviewOpenListener implements HeaderFooterAdapter.OnItemClickListener {
    final LocalAlbumActivity activity;

    PreviewOpenListener(LocalAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        PreViewAlbumActivity.start(528, activity.selectedCategoryId, position, activity.selectedNum + activity.selectedItems.size());
    }
}
