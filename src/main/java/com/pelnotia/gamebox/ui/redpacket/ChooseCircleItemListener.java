package com.pelnotia.gamebox.ui.redpacket;

import android.view.View;

import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;

/**
 * Stores the tapped row position as the selected circle, then refreshes the adapter.
 */
class ChooseCircleItemListener implements HeaderFooterAdapter.OnItemClickListener {
    final ChooseCircleActivity activity;

    ChooseCircleItemListener(ChooseCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        activity.selectedPosition = position;
        activity.adapter.notifyDataSetChanged();
    }
}
