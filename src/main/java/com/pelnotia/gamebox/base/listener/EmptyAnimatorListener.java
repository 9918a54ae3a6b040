/*
 * Both interfaces declare onAnimationStart, onAnimationEnd and onAnimationRepeat, told apart only
 * by an Animator or Animation parameter, so an override must take the matching type to affect the
 * intended API.
 */
package com.pelnotia.gamebox.base.listener;

import android.animation.Animator;
import android.view.animation.Animation;

/** No-op animation listener; subclasses override only the callbacks they need. */
public class EmptyAnimatorListener implements Animator.AnimatorListener, Animation.AnimationListener
{
    @Override
    public void onAnimationStart(Animator animation)
    {

    }

    @Override
    public void onAnimationEnd(Animator animation)
    {

    }

    /**
     * Only the Animator listener has a cancel callback.
     */
    @Override
    public void onAnimationCancel(Animator animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {

    }

    @Override
    public void onAnimationStart(Animation animation)
    {

    }

    @Override
    public void onAnimationEnd(Animation animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }
}
