/*
 * Sizes a FrameLayout so that one side equals the other times ratio, then lets FrameLayout measure
 * its children in that box. fixedSide, set from an attribute or setFixedSide, chooses which
 * measure spec is kept, and onMeasure derives the other from it. Requests to stop intercepting
 * touches are also passed straight up to the parent.
 */
package com.pelnotia.gamebox.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnotia.gamebox.R;

public class RectLayout extends FrameLayout {

    private int fixedSide;
    private float ratio;

    public RectLayout(Context context) {
        this(context, null);
    }

    public RectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ratio = 4f / 3f;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RectLayout);
        fixedSide = a.getInt(0, -1);
        ratio = a.getFloat(1, 1f);
        a.recycle();
    }

    public int getFixedSide() {
        return fixedSide;
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height spec of exactly 0 is measured as given, with no ratio applied.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY &&
                View.MeasureSpec.getSize(heightMeasureSpec) == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int parentSize, fixedSide = getFixedSide();
        // The local copy shadows the field, so automatic selection never changes the stored value.
        // With a spec 400 wide and 300 high, the height is kept and the width is derived.
        if (fixedSide != 0 && fixedSide != 1) {
            // 自动选择: 宽大于高时固定高, 否则固定宽
            fixedSide = View.MeasureSpec.getSize(widthMeasureSpec) > View.MeasureSpec.getSize(heightMeasureSpec) ? 1 : 0;
        }
        parentSize = View.MeasureSpec.getSize(fixedSide == 0 ? widthMeasureSpec : heightMeasureSpec);
        int modem = View.MeasureSpec.getMode(fixedSide == 0 ? widthMeasureSpec : heightMeasureSpec);
        // The derived side takes the kept side's size times ratio, truncated, and uses the kept
        // side's mode. Width 300 EXACTLY with ratio 0.5 gives a height of 150 EXACTLY.
        int temp = View.MeasureSpec.makeMeasureSpec((int) (parentSize * getRatio()), modem);
        super.onMeasure(
                fixedSide == 0 ? widthMeasureSpec : temp, fixedSide == 0 ? temp : heightMeasureSpec);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // Forwards the request to the parent explicitly, after super has handled it.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * @param fixedSide 0固定宽 1固定高 -1根据宽高大小自动选择
     */
    public void setFixedSide(int fixedSide) {
        // Unlike setRatio, this does not request layout, so the new side takes effect at the next
        // measure.
        this.fixedSide = fixedSide;
    }

    /**
     * @param ratio 比例
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }
}
