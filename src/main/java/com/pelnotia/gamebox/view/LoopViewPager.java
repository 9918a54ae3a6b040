/*
 * Extends ViewPager to advance one page every delayMillis by posting message 0 to a main-thread
 * Handler, which reposts it while looping is on. loopRunning tracks whether that chain is active,
 * and loopRequested tracks whether it should be. This lets attach, touch and release stop the
 * chain and later restore it. The inner adapter maps positions onto a fixed list of views by
 * modulo.
 */
package com.pelnotia.gamebox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * 支持横向滑动自动轮播的ViewPager，作ViewPager使用即可
 */
public class LoopViewPager extends ViewPager implements Handler.Callback {

    private LoopPagerAdapter adapter;
    private Handler loopHandler;
    private PointF downPoint, currentPoint;
    private int delayMillis = 4 * 1000;
    private boolean loopRunning = false;
    private boolean loopRequested = false;

    public LoopViewPager(Context context) {
        super(context);
        downPoint = new PointF();
        currentPoint = new PointF();
        loopHandler = new Handler(Looper.getMainLooper(), this);
    }

    private void setLoopInternal(boolean loop) {
        // Without a LoopPagerAdapter nothing starts. The equal-state check keeps a second message
        // chain from being posted when looping is already on.
        if (getAdapter() == null || !(getAdapter() instanceof LoopPagerAdapter))
            return;
        if (loopRunning == loop)
            return;
        loopRunning = loop;
        if (loop)
            loopHandler.sendEmptyMessageDelayed(0, delayMillis);
        else
            loopHandler.removeMessages(0);
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores whatever setLoop or the last touch asked for; detaching below stops the chain
        // but keeps loopRequested, so reattaching resumes it.
        setLoopInternal(loopRequested);
    }

    @Override
    protected void onDetachedFromWindow() {
        setLoopInternal(false);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A message still queued after the loop stopped does nothing and ends the chain. Returning
        // false lets the Handler's own handleMessage run as well.
        if (loopRunning) {
            setCurrentItem(getCurrentItem() + 1);
            loopHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers whether the loop was running so release can resume it. currentPoint,
                // set above for every event, gives the release offset against downPoint.
                loopRequested = loopRunning;
                setLoopInternal(false);
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setLoopInternal(loopRequested);
                float offsetX = downPoint.x - currentPoint.x;
                float offsetY = downPoint.y - currentPoint.y;

                // On release, movement of 10 px or less on both axes counts as a tap: performClick
                // runs and ViewPager never sees this event.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(offsetX) <= 10 && Math.abs(offsetY) <= 10) {
                    performClick();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setLoop(boolean loop) {
        setLoopInternal(loop);
        // loopRequested is set even when setLoopInternal returns early for lack of an adapter, so
        // the next attach can apply it.
        loopRequested = loop;
    }

    public void setPageViews(List<View> pageViews) {
        // Stopping first leaves loopRunning false, so a later setLoop(true) passes the equal-state
        // check and starts a fresh chain.
        setLoop(false);
        adapter = new LoopPagerAdapter();
        adapter.setViews(pageViews);
        setAdapter(adapter);
    }

    private class LoopPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public void setViews(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            // For example, 4 views give Integer.MAX_VALUE positions, and position 9 shows view 9 %
            // 4 = 1; 1 to 3 views give exactly that many positions, with no wrapping.
            return pageViews == null ? 0 : (pageViews.size() > 3 ? Integer.MAX_VALUE : pageViews.size());
        }

        // removes the page's view from the container
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int index = position % pageViews.size();
            container.removeView(pageViews.get(index));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index = position % pageViews.size();
            // A view can have only one parent, so it is taken out of any container still holding
            // it before being added.
            ViewParent parent = pageViews.get(index).getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(pageViews.get(index));
            }
            container.addView(pageViews.get(index));
            return pageViews.get(index);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
