/*
 * Loads images into the rounded view through Glide, using one RequestOptions built from attributes
 * and setters. The constructor sets the placeholder, shown at once when present, and the error
 * drawable. setScaleType maps the view's scale type onto a Glide transformation in the same
 * options, and every later load applies them. onMeasure can size one side from the other by ratio,
 * like RectLayout but without automatic side choice.
 */
package com.pelnotia.gamebox.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.StringUtils;

/**
 * 图片显示 view
 */

@SuppressLint("CheckResult")
public class VImageView extends RImageView {

    /**
     * Shared by every load and changed in place by the setters.
     */
    private RequestOptions requestOptions = new RequestOptions();
    private int fixedSide;
    private float ratio;

    /**
     * Reads no attributes, so fixedSide and ratio stay 0 and onMeasure never applies a ratio.
     */
    public VImageView(Context context) {
        super(context);
    }

    public VImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VImageView, defStyleAttr, 0);

        Drawable drawable = a.getDrawable(1);
        // The placeholder is set even when null, and a non-null one is also shown at once.
        requestOptions.placeholder(drawable);
        if (drawable != null) setImageDrawable(drawable);

        drawable = a.getDrawable(0);
        if (drawable != null) requestOptions.error(drawable);

        // Ratio sizing is off unless the attributes give both a fixedSide other than -1 and a
        // positive ratio.
        fixedSide = a.getInt(3, -1);
        ratio = a.getFloat(2, 0f);

        a.recycle();
    }

    /**
     * Sets the placeholder that loads show and that a blank url displays, and returns this for
     * chaining.
     */
    public VImageView setFallbackDrawable(Drawable drawable) {
        requestOptions.placeholder(drawable);
        return this;
    }

    /**
     * A null or blank url starts no request. It shows the placeholder drawable if that is non-null, and
     * otherwise keeps the current image.
     */
    public void loadBitmap(Object url) {
        if (!AppUtils.isContextValid(getContext())) return;
        if (url != null && !StringUtils.isBlank(url.toString())) {
            Glide.with(getContext()).asBitmap().load(url).apply(requestOptions).into(this);
        } else if (requestOptions.getPlaceholderDrawable() != null) {
            setImageDrawable(requestOptions.getPlaceholderDrawable());
        }
    }

    /**
     * Same guard and blank-url rule as loadBitmap, but Glide chooses the resource type instead of
     * forcing a bitmap, so an animated image can stay animated.
     */
    public void loadUrl(Object url) {
        if (!AppUtils.isContextValid(getContext())) return;
        if (url != null && !StringUtils.isBlank(url.toString())) {
            Glide.with(getContext()).load(url).apply(requestOptions).into(this);
        } else if (requestOptions.getPlaceholderDrawable() != null) {
            setImageDrawable(requestOptions.getPlaceholderDrawable());
        }
    }

    /**
     * Turns off Glide's transition animations for every later load through these options and
     * returns this. Nothing else is cleared.
     */
    public VImageView reset() {
        requestOptions.dontAnimate();
        return this;
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to the normal measure when ratio sizing is off or the height is forced to
        // exactly 0. Any fixedSide other than 0 keeps the height.
        if (fixedSide == -1 || ratio <= 0 || (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY &&
                View.MeasureSpec.getSize(heightMeasureSpec) == 0)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int parentWidth = View.MeasureSpec.getSize(fixedSide == 0 ? widthMeasureSpec : heightMeasureSpec);
        int modem = View.MeasureSpec.getMode(fixedSide == 0 ? widthMeasureSpec : heightMeasureSpec);
        // With fixedSide 1, height 200 AT_MOST and ratio 1.5, the width spec becomes 300 AT_MOST.
        int temp = View.MeasureSpec.makeMeasureSpec((int) (parentWidth * ratio), modem);
        super.onMeasure(
                fixedSide == 0 ? widthMeasureSpec : temp, fixedSide == 0 ? temp : heightMeasureSpec);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);

        // setScaleType can run while the superclass constructor is still working, before this
        // class's field initializer has created requestOptions. Such a call changes only the view.
        if (requestOptions == null) {
            return;
        }

        // Each call adds to the shared options, so CENTER, MATRIX and other unlisted types keep
        // whatever transformation an earlier call chose. FIT_XY maps to an optional center-inside.
        switch (scaleType) {
            case CENTER_CROP:
                requestOptions.centerCrop();
                break;
            case FIT_END:
            case FIT_START:
            case FIT_CENTER:
                requestOptions.fitCenter();
                break;
            case CENTER_INSIDE:
                requestOptions.centerInside();
                break;
            case FIT_XY:
                requestOptions.optionalCenterInside();
                break;
        }
    }
}
