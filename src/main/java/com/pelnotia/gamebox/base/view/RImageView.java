/*
 * Draws its image clipped to a rounded rectangle, or to an ellipse filling the content box when
 * circle is set, with an optional stroke border inside the padding. The constructor reads corner
 * radii, border, crop style and circle flag from attributes. initPaints turns them into two paints
 * and the hasRoundCorners flag, which decides whether onDraw clips at all. When clipping, onDraw
 * renders the drawable to a bitmap, paints the rounded shape into an offscreen layer and
 * composites the bitmap over it with SRC_IN, taking the bitmap region from computeDrawRect. Among
 * the setters, only setRadii recomputes the flag and schedules a redraw.
 */
package com.pelnotia.gamebox.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pelnotia.gamebox.R;

public class RImageView extends AppCompatImageView {

    private float borderSpace;
    private int borderColor;
    private float borderWidth;
    private boolean circle;
    private float topLeftRadiusX;
    private float topLeftRadiusY;
    private float topRightRadiusX;
    private float topRightRadiusY;
    private float bottomLeftRadiusX;
    private float bottomLeftRadiusY;
    private float bottomRightRadiusX;
    private float bottomRightRadiusY;

    private boolean hasRoundCorners;
    private int styleType;

    private Paint fillPaint;
    private Paint borderPaint;

    /**
     * Reads no attributes, so the radii, border width and border space stay zero and borderColor
     * is 0. circle stays false without consulting isCircleByDefault, and styleType is 0 rather
     * than the attribute default of 1.
     */
    public RImageView(Context context) {
        super(context);
        initPaints();
    }

    public RImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defaultStyle is not passed to super or to obtainStyledAttributes. Each radius falls back in
     * a chain: the x and y values default to their corner's value, which defaults to one shared
     * value, which defaults to 0. Setting only the shared attribute therefore rounds all four
     * corners equally.
     */
    public RImageView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RImageView);
        float defRadius = a.getDimension(10, 0f);
        float topLeftRadius = a.getDimension(6, defRadius);
        float topRightRadius = a.getDimension(14, defRadius);
        float bottomLeftRadius = a.getDimension(3, defRadius);
        float bottomRightRadius = a.getDimension(11, defRadius);
        topLeftRadiusX = a.getDimension(7, topLeftRadius);
        topLeftRadiusY = a.getDimension(8, topLeftRadius);
        topRightRadiusX = a.getDimension(15, topRightRadius);
        topRightRadiusY = a.getDimension(16, topRightRadius);
        bottomLeftRadiusX = a.getDimension(4, bottomLeftRadius);
        bottomLeftRadiusY = a.getDimension(5, bottomLeftRadius);
        bottomRightRadiusX = a.getDimension(12, bottomRightRadius);
        bottomRightRadiusY = a.getDimension(13, bottomRightRadius);
        // styleType selects the crop in computeDrawRect. The default of 1 centres the crop on both
        // axes.
        styleType = a.getInt(17, 1);
        // isCircleByDefault runs here, during construction, before any subclass field initializers
        // have run.
        circle = a.getBoolean(9, isCircleByDefault());
        borderWidth = a.getDimension(2, 0);
        borderSpace = a.getDimension(1, 0);
        borderColor = a.getColor(0, 0xFFFFFFFF);
        a.recycle();
        initPaints();
    }

    /**
     * Computed here, at inflation and by setRadii. The other radius, border and circle setters do
     * not update it. When it is false, onDraw draws the image unclipped.
     */
    public void initPaints() {
        hasRoundCorners = circle || borderWidth != 0f || borderSpace != 0f
                || topLeftRadiusX != 0f || topLeftRadiusY != 0f
                || topRightRadiusX != 0f || topRightRadiusY != 0f
                || bottomLeftRadiusX != 0f || bottomLeftRadiusY != 0
                || bottomRightRadiusX != 0f || bottomRightRadiusY != 0f;

        // Each call builds new paints, so any change made through getPaint or getBorderPaint is
        // lost. Border width and colour are re-applied from the fields.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    /**
     * Gives the value of circle when the layout does not set that attribute. A subclass can
     * override it, and only the attribute-reading constructors call it.
     */
    protected boolean isCircleByDefault() {
        return false;
    }

    public Paint getBorderPaint() {
        return borderPaint;
    }

    /**
     * 获取 paint
     */
    public Paint getPaint() {
        // fillPaint paints the shape mask in onDraw, which sets and clears its Xfermode within
        // each draw.
        return fillPaint;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Circle mode overwrites all eight radius fields on every draw with half the content width
        // and height, so radii set through setters are lost while it is on. For a 100×60 content
        // box each corner becomes 50×30, which turns the round rect into an ellipse.
        if (circle) {
            float radiusX = (viewWidth - paddingLeft - paddingRight) / 2.0f;
            float radiusY = (viewHeight - paddingTop - paddingBottom) / 2.0f;
            topLeftRadiusX = radiusX;
            topRightRadiusX = radiusX;
            bottomLeftRadiusX = radiusX;
            bottomRightRadiusX = radiusX;
            topLeftRadiusY = radiusY;
            topRightRadiusY = radiusY;
            bottomLeftRadiusY = radiusY;
            bottomRightRadiusY = radiusY;
        }

        // The stroke is centred on its path, so the rect is inset by half the width to keep the
        // whole stroke inside the padding. The radii shrink by the same amount: with borderWidth 4
        // and radius 10, the path is inset 2 with radius 8. The border is drawn before the image.
        if (borderWidth != 0) {
            RectF borderRectF = new RectF(paddingLeft, paddingTop, viewWidth - paddingRight, viewHeight - paddingBottom);
            float inset = borderWidth / 2f;
            borderRectF.inset(inset, inset);
            drawRoundRectPath(canvas, borderRectF, borderPaint, inset);
        }

        // Without a drawable, or with no rounding, border or circle setting, ImageView draws
        // normally with its scale type and matrix, which the clipped path below does not use.
        if (drawable == null || !hasRoundCorners) {
            super.onDraw(canvas);
            return;
        }

        // A null bitmap means rendering the drawable failed, so the view falls back to plain
        // drawing.
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }

        RectF drawOval = new RectF(paddingLeft, paddingTop, viewWidth - paddingRight, viewHeight - paddingBottom);
        // The clip area sits inside the border and the border space, less one pixel. borderWidth 4
        // plus borderSpace 2 gives an inset of 5, and any total up to 1 gives 0.
        float padding = borderWidth + borderSpace;
        float inset = padding > 1f ? padding - 1f : 0f;
        drawOval.inset(inset, inset);
        // The separate layer confines SRC_IN to the shape drawn here, so the border already on the
        // canvas is not masked. The shape is drawn first, and the bitmap then keeps only the
        // pixels where that shape is opaque. Clearing the Xfermode afterwards matters because the
        // same paint draws the next shape.
        int saveCount = canvas.saveLayer(drawOval, null, Canvas.ALL_SAVE_FLAG);
        drawRoundRectPath(canvas, drawOval, fillPaint, inset);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The destination is the clip rect itself, so the chosen source region is scaled to fill
        // it.
        Rect rect = computeDrawRect(bitmap, (int) drawOval.width(), (int) drawOval.height());
        canvas.drawBitmap(bitmap, rect, drawOval, fillPaint);
        fillPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Picks the part of the bitmap that matches the view's aspect ratio by cross-multiplying the
     * sizes. A 400×200 bitmap in a 100×100 view gives 40000 against 20000, so the bitmap is wider
     * and the kept width is 20000/100 = 200. An equal aspect returns the whole bitmap.
     */
    private Rect computeDrawRect(Bitmap bitmap, int viewWidth, int viewHeight) {
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        int hScale = bWidth * viewHeight;
        int vScale = bHeight * viewWidth;
        int vWidth = bWidth;
        int vHeight = bHeight;

        // A zero view side never divides by zero. It zeroes its own product, so the branch taken
        // divides by the other side, and two zero sides count as an equal aspect.
        if (hScale != vScale) {
            if (hScale > vScale) {
                // 图片更宽, 裁剪宽度
                vWidth = vScale / viewHeight;
            } else {
                // 图片更高, 裁剪高度
                vHeight = hScale / viewWidth;
            }
        } else {
            return new Rect(0, 0, bWidth, bHeight);
        }

        // b is true when the width was cropped. Styles 0, 1 and 2 centre a cropped width. For a
        // cropped height they keep the top, middle or bottom: a 200×400 bitmap in a 100×100 view
        // keeps rows 0–200, 100–300 or 200–400. Style 3 returns the whole bitmap, stretched to the
        // view, and any other value gives an empty rect.
        boolean b = bWidth > vWidth;
        int left = 0, top = 0, right = 0, bottom = 0;
        switch (styleType) {
            case 0:
                left = b ? (bWidth - vWidth) / 2 : 0;
                top = 0;
                right = b ? (bWidth + vWidth) / 2 : vWidth;
                bottom = vHeight;
                break;
            case 1:
                left = b ? (bWidth - vWidth) / 2 : 0;
                top = b ? 0 : (bHeight - vHeight) / 2;
                right = b ? (bWidth + vWidth) / 2 : vWidth;
                bottom = b ? vHeight : (bHeight + vHeight) / 2;
                break;
            case 2:
                left = b ? (bWidth - vWidth) / 2 : 0;
                top = b ? 0 : bHeight - vHeight;
                right = b ? (bWidth + vWidth) / 2 : vWidth;
                bottom = b ? vHeight : bHeight;
                break;
            case 3:
                left = 0;
                top = 0;
                right = bWidth;
                bottom = bHeight;
                break;
            default:
                left = 0;
                top = 0;
                right = 0;
                bottom = 0;
                break;
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * None of these setters or the radius setters below invalidate, so a change shows only when
     * the view is next redrawn.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
    }

    public void setBorderSpace(float borderSpace) {
        this.borderSpace = borderSpace;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        setBottomLeftRadius_x(bottomLeftRadius);
        setBottomLeftRadius_y(bottomLeftRadius);
    }

    public void setBottomLeftRadius_x(float bottomLeftRadius) {
        this.bottomLeftRadiusX = bottomLeftRadius;
    }

    public void setBottomLeftRadius_y(float bottomLeftRadius) {
        this.bottomLeftRadiusY = bottomLeftRadius;
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        setBottomRightRadius_x(bottomRightRadius);
        setBottomRightRadius_y(bottomRightRadius);
    }

    public void setBottomRightRadius_x(float bottomRightRadius) {
        this.bottomRightRadiusX = bottomRightRadius;
    }

    public void setBottomRightRadius_y(float bottomRightRadius) {
        this.bottomRightRadiusY = bottomRightRadius;
    }

    /**
     * Values are pixels, applied to both axes of every corner. setRadii instead takes values that
     * it scales by display density.
     */
    public void setRadius(float radius) {
        setTopLeftRadius(radius);
        setTopRightRadius(radius);
        setBottomLeftRadius(radius);
        setBottomRightRadius(radius);
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public void setTopLeftRadius(float topLeftRadius) {
        setTopLeftRadius_x(topLeftRadius);
        setTopLeftRadius_y(topLeftRadius);
    }

    public void setTopLeftRadius_x(float topLeftRadius) {
        this.topLeftRadiusX = topLeftRadius;
    }

    public void setTopLeftRadius_y(float topLeftRadius) {
        this.topLeftRadiusY = topLeftRadius;
    }

    public void setTopRightRadius(float topRightRadius) {
        setTopRightRadius_x(topRightRadius);
        setTopRightRadius_y(topRightRadius);
    }

    public void setTopRightRadius_x(float topRightRadius) {
        this.topRightRadiusX = topRightRadius;
    }

    public void setTopRightRadius_y(float topRightRadius) {
        this.topRightRadiusY = topRightRadius;
    }

    /**
     * Builds a path with each radius reduced by inset and clamped at zero, then fills or strokes
     * it with paint. The array pairs x and y per corner clockwise from top-left, the order
     * Path.addRoundRect expects.
     */
    private void drawRoundRectPath(Canvas canvas, RectF rect, Paint paint, float inset) {
        float topLeft_x = insetRadius(topLeftRadiusX, inset);
        float topLeft_y = insetRadius(topLeftRadiusY, inset);
        float topRight_x = insetRadius(topRightRadiusX, inset);
        float topRight_y = insetRadius(topRightRadiusY, inset);
        float bottomRight_x = insetRadius(bottomRightRadiusX, inset);
        float bottomRight_y = insetRadius(bottomRightRadiusY, inset);
        float bottomLeft_x = insetRadius(bottomLeftRadiusX, inset);
        float bottomLeft_y = insetRadius(bottomLeftRadiusY, inset);

        Path path = new Path();
        path.addRoundRect(rect, new float[]{
                topLeft_x, topLeft_y,
                topRight_x, topRight_y,
                bottomRight_x, bottomRight_y,
                bottomLeft_x, bottomLeft_y
        }, Path.Direction.CW);
        path.close();
        canvas.drawPath(path, paint);
    }

    private float insetRadius(float radius, float inset) {
        return Math.max(radius - inset, 0);
    }

    /**
     * A BitmapDrawable yields its bitmap directly. Any other drawable is rendered at its intrinsic
     * size, at least 2×2, since drawables without one report -1. The bitmap uses RGB_565 when the
     * drawable is opaque and ARGB_8888 otherwise. Any Throwable is printed and leaves null, or a
     * partly drawn bitmap, to return.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 2);
        int height = Math.max(drawable.getIntrinsicHeight(), 2);

        Bitmap bitmap = null;
        try {
            Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE)
                    ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Takes radii in dp and converts them with the display density: at density 2, a value of 8
     * becomes 16 px on both axes. It then rebuilds the paints and flag and schedules a redraw.
     */
    public void setRadii(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        float density = getResources().getDisplayMetrics().density;
        setTopLeftRadius(topLeftRadius * density);
        setTopRightRadius(topRightRadius * density);
        setBottomLeftRadius(bottomLeftRadius * density);
        setBottomRightRadius(bottomRightRadius * density);
        initPaints();
        postInvalidate();
    }
}
