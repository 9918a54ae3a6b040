package com.pelnotia.gamebox.ui.circle;

import android.view.View;

/**
 * Agrees to the application in the tagged row. An out-of-range tag throws from the list lookup.
 */
class CircleRecordAgreeClickListener implements View.OnClickListener
{
    final CircleRecordListFragment fragment;

    CircleRecordAgreeClickListener( CircleRecordListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        fragment.selectedIndex = (int) v.getTag();
        fragment.agreeApply( fragment.adapter.getItems().get( fragment.selectedIndex ).id );
    }
}
