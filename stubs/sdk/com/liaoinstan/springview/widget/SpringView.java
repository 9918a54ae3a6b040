/* Stand-in for SpringView (com.liaoinstan.springview), which no registry here serves: a small
   pull-to-refresh container holding one content child. Pulling down past the header's height
   (when the content is at its top) refreshes, pulling up at the bottom loads more. */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.utils.DensityUtil;

public class SpringView extends FrameLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private final int touchSlop;
    private View content;
    private DefaultHeader header;
    private OnFreshListener listener;
    private boolean enableHeader = true;
    private boolean refreshing;
    private float downY;
    private float offset;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0)
            content = getChildAt(0);
    }

    public void setEnableHeader(boolean enableHeader) {
        this.enableHeader = enableHeader;
    }

    public void setHeader(DefaultHeader header) {
        if (this.header != null)
            removeView(this.header.getView());
        this.header = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        moveTo(refreshing ? threshold() : 0);
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /** Starts a refresh as if pulled: shows the header and calls onRefresh. */
    public void callFresh() {
        startRefresh();
    }

    /** Ends a refresh or load-more and hides the header. */
    public void onFinishFreshAndLoad() {
        refreshing = false;
        if (header != null)
            header.setRefreshing(false);
        moveTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || refreshing)
            return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableHeader && !content.canScrollVertically(-1))
                return true;
            if (dy < -touchSlop && !content.canScrollVertically(1))
                return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - downY) / 2;
                moveTo(dy > 0 && !enableHeader ? 0 : dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= threshold()) {
                    startRefresh();
                } else {
                    boolean loadMore = offset <= -threshold();
                    moveTo(0);
                    if (loadMore && listener != null)
                        listener.onLoadmore();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        if (header != null)
            header.setRefreshing(true);
        moveTo(enableHeader ? threshold() : 0);
        if (listener != null)
            listener.onRefresh();
    }

    private int threshold() {
        int height = header != null ? header.getView().getHeight() : 0;
        return height > 0 ? height : DensityUtil.dp2px(60);
    }

    private void moveTo(float y) {
        offset = y;
        if (content != null)
            content.setTranslationY(y);
        if (header != null)
            header.getView().setTranslationY(y - threshold());
    }
}
