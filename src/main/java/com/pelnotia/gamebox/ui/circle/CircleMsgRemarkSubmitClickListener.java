/*
 * Forwards each click to CircleMsgRemarkFragment.onSendClicked with no checks of its own, so all
 * send logic lives in the fragment.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

class CircleMsgRemarkSubmitClickListener implements View.OnClickListener
{
    final CircleMsgRemarkFragment fragment;

    CircleMsgRemarkSubmitClickListener( CircleMsgRemarkFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        fragment.onSendClicked();
    }
}
