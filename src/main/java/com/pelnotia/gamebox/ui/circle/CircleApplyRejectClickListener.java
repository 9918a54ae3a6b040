/*
 * Rejects one circle application on click: it takes the fragment's HttpRequest helper, sets path
 * circle_apply/reject, request id 1087 and the stored applyId, and executes it with the fragment
 * as the listener for the result.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;

class CircleApplyRejectClickListener implements View.OnClickListener
{
    final CircleRecordListFragment fragment;

    final int applyId;

    CircleApplyRejectClickListener( CircleRecordListFragment fragment, int applyId )
    {
        this.fragment = fragment;
        this.applyId = applyId;
    }

    @Override
    public void onClick( View v )
    {
        HttpRequest request = fragment.getLoadingHelper();
        request.setPath( "circle_apply/reject" );
        request.setRequestId( 1087 );
        request.addParam( "apply_id", applyId );
        request.execute( fragment );
    }
}
