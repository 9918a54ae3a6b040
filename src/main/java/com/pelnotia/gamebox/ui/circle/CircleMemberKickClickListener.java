/*
 * Removes one member from a circle on click. It sends circle_member/kick with the fragment's
 * circleId and the member's user_id, shows the fragment's loading view, and the fragment gets the
 * response.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.bean.CircleMemberInfo;

class CircleMemberKickClickListener implements View.OnClickListener
{
    final CircleMemberFragment fragment;
    /**
     * Fixed at construction, so each listener kicks only the member it was built with.
     */
    final CircleMemberInfo member;

    CircleMemberKickClickListener( CircleMemberFragment fragment, CircleMemberInfo member )
    {
        this.fragment = fragment;
        this.member = member;
    }

    @Override
    public void onClick( View v )
    {
        HttpRequest request = fragment.getLoadingHelper();
        request.setPath( "circle_member/kick" );
        request.setRequestId( 1089 );
        request.setLoadingView( fragment.getLoadingView() );
        request.setAutoShowView( true );
        request.addParam( "circle_id", fragment.circleId );
        request.addParam( "uid", member.user_id );
        request.execute( fragment );
    }
}
