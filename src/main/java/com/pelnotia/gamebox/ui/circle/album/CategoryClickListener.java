/*
 * Switches the local album to the category tapped in its list. It shows that category's name,
 * replaces the photo grid with the photos AlbumManager loads for its id, refreshes the list and
 * closes the panel.
 */
package com.pelnotia.gamebox.ui.circle.album;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.util.AlbumManager;

class CategoryClickListener implements HeaderFooterAdapter.OnItemClickListener {
    final LocalAlbumActivity activity;

    CategoryClickListener(LocalAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        activity.setViewData(R.id.tv_album_category, activity.categoryAdapter.getItems().get(position).name);
        // Clearing first keeps photos from the previous category from mixing with the new ones.
        activity.photoAdapter.clear();
        activity.selectedCategoryId = activity.categoryAdapter.getItems().get(position).id;
        activity.photoAdapter.addAll(AlbumManager.getInstance().loadPhotos(activity.selectedCategoryId));
        activity.categoryAdapter.notifyDataSetChanged();
        activity.hideCategoryPanel();
    }
}
