/*
 * Opens the local album picker when the grid's add tile is tapped on the publish screen. Taps on
 * real photo tiles are ignored here.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.ui.circle.album.LocalAlbumActivity;

class AlbumItemClickListener implements HeaderFooterAdapter.OnItemClickListener {
	final PublishDynamicActivity activity;

	AlbumItemClickListener(PublishDynamicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View v, int position) {
		PublishDynamicActivity.PostImage item = activity.imageList.get(position);
		if (item.isAddButton) {
			// The add tile is one entry of imageList, so size minus one is the number of photos
			// already chosen, e.g. 3 photos plus the add tile pass 3. The result comes back under
			// request code 288.
			LocalAlbumActivity.start(activity.self, 288, activity.imageList.size() - 1);
		}
	}
}
