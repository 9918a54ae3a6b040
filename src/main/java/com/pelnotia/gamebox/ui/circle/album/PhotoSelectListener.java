/*
 * Toggles selection of the album photo whose adapter position is held in the clicked view's tag,
 * then updates the activity's selected list and redraws that grid cell.
 */
package com.pelnotia.gamebox.ui.circle.album;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.AlbumManager;
import com.pelnotia.gamebox.base.util.Toaster;

class PhotoSelectListener implements View.OnClickListener {
    final LocalAlbumActivity.AlbumPhotoAdapter adapter;

    PhotoSelectListener(LocalAlbumActivity.AlbumPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer position, or this cast throws.
        int position = (int) v.getTag();
        AlbumManager.AlbumPhoto item = adapter.getItem(position);
        if (item.selected) {
            item.selected = false;
            adapter.activity.removeSelectedPath(item.path);
        } else {
            if (adapter.activity.canSelectMore()) {
                item.selected = true;
                adapter.activity.selectedItems.add(item);
                adapter.activity.titleBar.rightText.setTextColor(adapter.activity.getResources().getColor(R.color.orange));
            } else {
                // At the selection limit nothing is changed, so the method returns before
                // redrawing the cell.
                Toaster.showMessageRes(R.string.tip_photo_selected_max_num);
                return;
            }
        }
        adapter.activity.photoAdapter.notifyItemChanged(position);
    }
}
