/*
 * Caps a ScrollView's height at an optional maxHeight attribute and forwards every scroll change
 * to a listener. When the cap is set, onMeasure replaces the height spec with an AT_MOST limit, so
 * content above the cap scrolls and shorter content wraps. Only the attribute-taking constructors
 * read the cap.
 */
package com.pelnotia.gamebox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.pelnotia.gamebox.R;

/**
 * 可限定最大高度的ScrollView，内容超过该高度时滚动显示
 */
public class ScrollViewEx extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollViewEx scrollView, int x, int y, int oldx, int oldy);
    }

    private int maxHeight;
    private OnScrollChangedListener scrollListener;

    public ScrollViewEx(Context context) {
        super(context);
    }

    public ScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ScrollViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollViewEx);
        // The attribute at index 0 sets the cap, and the default of 0 means no cap. The
        // one-argument constructor leaves it at 0.
        maxHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The parent's height constraint is ignored in favour of the cap whenever the cap is
            // positive.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        if (null != scrollListener) {
            // Called after the ScrollView has updated its own state, with the new and old offsets.
            scrollListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    public void setOnScollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }
}
