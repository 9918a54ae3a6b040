/*
 * Places CircleFragment's two secondary publish buttons relative to publishFab and sets each one's
 * rotation to 360. Each translation comes from computeFabOffset, called with true for the x axis
 * and false for the y axis. As a Runnable, it can be queued to run after those views exist.
 */
package com.pelnotia.gamebox.ui.circle;

import android.widget.ImageView;

class CircleFragmentImageAnimRunnable implements Runnable
{
    final CircleFragment fragment;

    CircleFragmentImageAnimRunnable( CircleFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.publishContentFab.setTranslationX( fragment.computeFabOffset( fragment.publishFab, fragment.publishContentFab, true ) );
        fragment.publishContentFab.setTranslationY( fragment.computeFabOffset( fragment.publishFab, fragment.publishContentFab, false ) );
        fragment.publishContentFab.setRotation( 360 );
        fragment.publishRedPacketFab.setTranslationX( fragment.computeFabOffset( fragment.publishFab, fragment.publishRedPacketFab, true ) );
        fragment.publishRedPacketFab.setTranslationY( fragment.computeFabOffset( fragment.publishFab, fragment.publishRedPacketFab, false ) );
        fragment.publishRedPacketFab.setRotation( 360 );
    }
}
