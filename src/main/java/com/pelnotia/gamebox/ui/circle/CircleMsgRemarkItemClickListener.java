/*
 * Handles a click on a remark list row. It takes the CircleMsgInfo stored in the view's tag and
 * posts it as a CircleEvent with code 4109, for listeners of that code to handle.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.bean.CircleMsgInfo;
import com.pelnotia.gamebox.event.CircleEvent;

class CircleMsgRemarkItemClickListener implements View.OnClickListener
{
    final CircleMsgRemarkListFragment fragment;

    CircleMsgRemarkItemClickListener( CircleMsgRemarkListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        CircleMsgInfo msgInfo = (CircleMsgInfo) v.getTag();
        EventMessage event = new CircleEvent();
        event.setCode( 4109 );
        event.setData( msgInfo );
        event.post();
    }
}
