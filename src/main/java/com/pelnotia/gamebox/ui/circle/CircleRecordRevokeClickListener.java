/*
 * Stores the tagged row index as the fragment's selectedIndex, then calls cancelApply with that
 * item's id. The index is set before the lookup, so it changes even if the lookup throws.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

class CircleRecordRevokeClickListener implements View.OnClickListener
{
    final CircleRecordListFragment fragment;

    CircleRecordRevokeClickListener( CircleRecordListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        fragment.selectedIndex = (int) v.getTag();
        fragment.cancelApply( fragment.adapter.getItems().get( fragment.selectedIndex ).id );
    }
}
