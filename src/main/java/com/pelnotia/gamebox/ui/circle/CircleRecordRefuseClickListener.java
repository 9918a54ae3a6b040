/*
 * Stores the tagged row index as the fragment's selectedIndex, then opens the fragment's refuse
 * dialog with the id of the item at that index.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

class CircleRecordRefuseClickListener implements View.OnClickListener
{
    final CircleRecordListFragment fragment;

    CircleRecordRefuseClickListener( CircleRecordListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        fragment.selectedIndex = (int) v.getTag();
        fragment.showRefuseDialog( fragment.adapter.getItems().get( fragment.selectedIndex ).id );
    }
}
