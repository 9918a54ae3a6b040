/*
 * Removes a photo from the publish screen's grid and from AlbumManager's selection, using the
 * position stored in the delete icon's tag.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.util.AlbumManager;

class ImageDeleteClickListener implements View.OnClickListener {
	final PublishDynamicActivity.ImageAdapter adapter;

	ImageDeleteClickListener(PublishDynamicActivity.ImageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		// Nine items with no add tile at the end means the grid is full of photos, so the add tile
		// is appended before one photo is removed. For example, 9 photos become 8 photos plus the
		// add tile.
		if (9 == adapter.activity.adapter.getDataCount() && !adapter.activity.adapter.getItems().get(adapter.activity.adapter.getDataCount() - 1).isAddButton) {
			adapter.activity.adapter.add(adapter.activity.addItem);
		}
		AlbumManager.AlbumPhoto item = adapter.activity.adapter.getItem(position);
		AlbumManager.getInstance().remove(item.path);
		adapter.activity.adapter.getItems().remove(position);
		adapter.activity.adapter.notifyDataSetChanged();
	}
}
