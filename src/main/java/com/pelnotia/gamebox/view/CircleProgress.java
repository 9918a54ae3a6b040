/*
 * Draws a round progress indicator: a circle outline, a centred filled square or right-pointing
 * triangle, and a clockwise arc from the top whose sweep is the progress percentage. Geometry is
 * computed in onLayout from the current size and stroke widths, and onDraw only reads it.
 * setProgress and showPlayIcon switch the centre shape and request a redraw.
 */
package com.pelnotia.gamebox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelnotia.gamebox.R;

public class CircleProgress extends View {
    private Paint circlePaint;
    private Paint progressPaint;
    private Paint fillPaint;
    private float radius;
    private float rectWidth;
    private float progressWidth;
    private int centerX;
    private int centerY;
    private int progress;
    private RectF progressRect = new RectF();
    private RectF rect = new RectF();
    private Path path = new Path();
    /**
     * A value of 1 draws the square rect and any other value draws the triangle path; it starts at
     * 0, so the triangle shows until setProgress is first called.
     */
    private int drawMode;

    public CircleProgress(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        if (attrs != null) {
            // Attributes are read by index: 0 is the circle stroke (default 5 px), 1 the colour
            // (default opaque white), 2 the progress stroke (default 10 px) and 3 the centre shape
            // size (default 15 px).
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
            progressWidth = array.getDimension(2, 10);
            rectWidth = array.getDimension(3, 15);
            float circleWidth = array.getDimension(0, 5);
            int color = array.getColor(1, 0xFFFFFFFF);
            array.recycle();

            circlePaint.setColor(color);
            circlePaint.setStrokeWidth(circleWidth);
            progressPaint.setColor(color);
            progressPaint.setStrokeWidth(progressWidth);
            fillPaint.setColor(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        if (drawMode == 1) {
            canvas.drawRect(rect, fillPaint);
        } else {
            canvas.drawPath(path, fillPaint);
        }
        if (progress > 0)
            canvas.drawArc(progressRect, -90, progress * 1.f / 100 * 360, false, progressPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The radius and progressRect are both inset by half the progress stroke, so the outline
        // and the arc share one circle; for example, a width of 40 and a stroke of 4 give radius
        // 18 and an arc box from 2 to 38.
        radius = centerX - progressWidth / 2;

        rect.left = centerX - rectWidth / 2;
        rect.right = centerX + rectWidth / 2;
        rect.top = centerY - rectWidth / 2;
        rect.bottom = centerY + rectWidth / 2;

        path.reset();
        // The triangle joins the square's left corners to the middle of its right edge, so it
        // points right.
        path.moveTo(rect.left, rect.top);
        path.lineTo(rect.left, rect.bottom);
        path.lineTo(rect.right, centerY);
        path.lineTo(rect.left, rect.top);

        progressRect.left = progressWidth / 2;
        progressRect.top = progressWidth / 2;
        progressRect.right = getWidth() - progressWidth / 2;
        progressRect.bottom = getHeight() - progressWidth / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square of the smaller measured side so that centerX alone can set the radius.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    public void setCircleWidth(float width) {
        circlePaint.setStrokeWidth(width);
    }

    public void setColor(int color) {
        circlePaint.setColor(color);
        progressPaint.setColor(color);
        fillPaint.setColor(color);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Any progress update switches the centre shape back to the square.
        drawMode = 1;
        postInvalidate();
    }

    public void setProgressWidth(float width) {
        // The radius and arc box use the new width only after the next onLayout, and the same
        // holds for rectWidth below.
        progressWidth = width;
        progressPaint.setStrokeWidth(width);
    }

    public void setRectWidth(float rectWidth) {
        this.rectWidth = rectWidth;
    }

    public void showPlayIcon() {
        drawMode = 0;
        postInvalidate();
    }
}
