/* Stand-in for ScrollableLayout (ru.noties.scrollable), which no registry here serves: a vertical
   container whose header scrolls away (up to maxScrollY) before its last child, sized to fill the
   rest, scrolls its own content. */
package ru.noties.scrollable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ScrollableLayout extends LinearLayout {
    private final List<OnScrollChangedListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private CanScrollVerticallyDelegate delegate;
    private int maxScrollY = -1;
    private boolean selfUpdateScroll;
    private float lastY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        listeners.add(listener);
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        this.delegate = delegate;
    }

    /** While true, drags are left to the touched child and do not move the layout. */
    public void setSelfUpdateScroll(boolean selfUpdateScroll) {
        this.selfUpdateScroll = selfUpdateScroll;
    }

    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = Math.max(0, maxScrollY);
        requestLayout();
        scrollTo(0, getScrollY());
    }

    /** The set max, or by default the height of the first child (the header). */
    public int getMaxScrollY() {
        if (maxScrollY >= 0)
            return maxScrollY;
        return getChildCount() > 1 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    /** An animator, not yet started, that scrolls the layout to y. */
    public ValueAnimator animateScroll(int y) {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            return;
        int above = 0;
        for (int i = 0; i < count - 1; i++)
            above += getChildAt(i).getMeasuredHeight();
        View last = getChildAt(count - 1);
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - above + getMaxScrollY());
        last.measure(MeasureSpec.makeMeasureSpec(last.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : new ArrayList<>(listeners))
            listener.onScrollChanged(t, oldt, getMaxScrollY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            lastY = ev.getY();
        if (selfUpdateScroll || ev.getActionMasked() != MotionEvent.ACTION_MOVE)
            return false;
        float dy = ev.getY() - lastY;
        boolean up = dy < -touchSlop && getScrollY() < getMaxScrollY();
        boolean down = dy > touchSlop && getScrollY() > 0
                && (delegate == null || !delegate.canScrollVertically(-1));
        if (up || down)
            lastY = ev.getY();
        return up || down;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !selfUpdateScroll) {
            scrollBy(0, (int) (lastY - ev.getY()));
            lastY = ev.getY();
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
