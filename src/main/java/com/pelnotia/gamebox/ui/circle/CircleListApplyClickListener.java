/*
 * Handles the apply button of a circle list row. It checks login, reads the row position from the
 * clicked view's tag and sends circle_apply/apply with that circle's id. The fragment receives the
 * response.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CircleInfo;
import com.pelnotia.gamebox.login.UserManager;

class CircleListApplyClickListener implements View.OnClickListener
{
    final CircleListFragment fragment;

    CircleListApplyClickListener( CircleListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        // A true result is handled as not logged in: the tip is shown and nothing is sent.
        if( UserManager.checkLoginOrRedirect() )
        {
            Toaster.showMessageRes( R.string.tip_unlogin );
            return;
        }
        // Stored on the fragment before the checks below, so it changes even when no request
        // follows.
        fragment.clickedPosition = (int) v.getTag();
        CircleInfo circleInfo = fragment.adapter.getItem( fragment.clickedPosition );
        // No request is sent for a missing item or for one whose apply_status is 2.
        if( circleInfo == null || 2 == circleInfo.apply_status )
        {
            return;
        }
        HttpRequest request = fragment.getLoadingHelper();
        request.setPath( "circle_apply/apply" );
        request.setRequestId( 1076 );
        request.addParam( "circle_id", circleInfo.id );
        request.setAutoShowView( true );
        request.execute( fragment );
    }
}
