package com.pelnotia.gamebox.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.Scroller;

/**
 * Image view for full-screen photos: pinch to zoom, two-finger rotate, drag, fling and double tap
 * to zoom. The image rests fitted inside the view; after a gesture it animates back into bounds,
 * to a scale between 1 and 2.5 and to a multiple of 90 degrees.
 */
public class PhotoView extends ImageView {
    static final int ANIM_DURATION = 320;
    static final float MAX_SCALE = 2.5f;

    /** Placement of the drawable fitted into the view. */
    final Matrix baseMatrix = new Matrix();
    /** The user's zoom, rotation and drag on top of baseMatrix. */
    final Matrix animMatrix = new Matrix();
    final Matrix synthMatrix = new Matrix();
    final Matrix tmpMatrix = new Matrix();

    final RectF widgetRect = new RectF();
    final RectF baseRect = new RectF();
    final RectF imgRect = new RectF();
    final RectF tmpRect = new RectF();
    final RectF boundRect = new RectF();
    final PointF scaleCenter = new PointF();
    final PointF rotateCenter = new PointF();

    float scale = 1;
    float rotateDegrees;
    float pendingRotateDegrees;
    float translateX;
    float translateY;
    float halfBaseRectWidth;
    float halfBaseRectHeight;

    boolean hasMultiTouch;
    boolean hasOverTranslate;
    boolean isRotating;
    boolean isZoomUp;
    boolean imgLargeWidth;
    boolean imgLargeHeight;

    OnClickListener clickListener;
    final Runnable clickRunnable = new SingleTapRunnable(this);
    final Transform transform = new Transform();

    private final int maxOverResistance;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final RotationDetector rotationDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        maxOverResistance = (int) (getResources().getDisplayMetrics().density * 140);
        gestureDetector = new GestureDetector(context, new PhotoGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotationDetector = new RotationDetector(new PhotoRotateListener(this));
        initBase();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The image is always placed through the matrix.
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Single taps are reported after the double-tap timeout, see SingleTapRunnable.
        clickListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initBase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initBase();
    }

    /**
     * Fits the drawable into the view, centred, and clears the user's transform.
     */
    private void initBase() {
        // Called by ImageView's constructor before the fields of this class exist.
        if (transform == null) return;
        transform.stop();
        widgetRect.set(0, 0, getWidth(), getHeight());
        Drawable drawable = getDrawable();
        int dw = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int dh = drawable == null ? 0 : drawable.getIntrinsicHeight();
        baseMatrix.reset();
        if (dw > 0 && dh > 0 && widgetRect.width() > 0 && widgetRect.height() > 0) {
            float fit = Math.min(widgetRect.width() / dw, widgetRect.height() / dh);
            baseMatrix.postScale(fit, fit);
            baseMatrix.postTranslate((widgetRect.width() - dw * fit) / 2, (widgetRect.height() - dh * fit) / 2);
            baseMatrix.mapRect(baseRect, new RectF(0, 0, dw, dh));
        } else {
            baseRect.setEmpty();
        }
        halfBaseRectWidth = baseRect.width() / 2;
        halfBaseRectHeight = baseRect.height() / 2;
        scaleCenter.set(baseRect.centerX(), baseRect.centerY());
        rotateCenter.set(scaleCenter);
        scale = 1;
        rotateDegrees = 0;
        translateX = 0;
        translateY = 0;
        isZoomUp = false;
        animMatrix.reset();
        executeTranslate();
    }

    /**
     * Shows baseMatrix followed by animMatrix and updates the image rect from it.
     */
    void executeTranslate() {
        synthMatrix.set(baseMatrix);
        synthMatrix.postConcat(animMatrix);
        setImageMatrix(synthMatrix);
        animMatrix.mapRect(imgRect, baseRect);
        imgLargeWidth = imgRect.width() > widgetRect.width();
        imgLargeHeight = imgRect.height() > widgetRect.height();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() > 1) {
            hasMultiTouch = true;
        }
        gestureDetector.onTouchEvent(event);
        rotationDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onUp(event);
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return hasMultiTouch || canScrollHorizontallySelf(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return hasMultiTouch || canScrollVerticallySelf(direction);
    }

    /**
     * True when the image overflows the view on the side a drag by direction would move into view
     * (a positive direction moves the image left).
     */
    boolean canScrollHorizontallySelf(float direction) {
        if (imgRect.width() <= widgetRect.width()) return false;
        if (direction < 0 && Math.round(imgRect.left) >= widgetRect.left) return false;
        if (direction > 0 && Math.round(imgRect.right) <= widgetRect.right) return false;
        return true;
    }

    boolean canScrollVerticallySelf(float direction) {
        if (imgRect.height() <= widgetRect.height()) return false;
        if (direction < 0 && Math.round(imgRect.top) >= widgetRect.top) return false;
        if (direction > 0 && Math.round(imgRect.bottom) <= widgetRect.bottom) return false;
        return true;
    }

    /**
     * Records the edges the image may rest on, before a drag takes it past them: the view's edges
     * on an axis where the image is larger, else the image's own.
     */
    void checkRect() {
        if (hasOverTranslate) return;
        boundRect.left = imgLargeWidth ? widgetRect.left : imgRect.left;
        boundRect.right = imgLargeWidth ? widgetRect.right : imgRect.right;
        boundRect.top = imgLargeHeight ? widgetRect.top : imgRect.top;
        boundRect.bottom = imgLargeHeight ? widgetRect.bottom : imgRect.bottom;
    }

    /**
     * A drag past the bounds moves less the further it already is past them.
     */
    float resistanceScrollByX(float overScroll, float detalX) {
        return detalX * resistance(overScroll);
    }

    float resistanceScrollByY(float overScroll, float detalY) {
        return detalY * resistance(overScroll);
    }

    private float resistance(float overScroll) {
        float factor = (maxOverResistance - Math.abs(overScroll)) / (float) maxOverResistance;
        return Math.max(factor, 0);
    }

    /**
     * Starts the translation that brings rect inside the view: centred on an axis where it is
     * smaller than the view, else with no gap at either edge.
     */
    void doTranslateReset(RectF rect) {
        float tx = 0;
        float ty = 0;
        if (rect.width() <= widgetRect.width()) {
            tx = widgetRect.centerX() - rect.centerX();
        } else if (rect.left > widgetRect.left) {
            tx = widgetRect.left - rect.left;
        } else if (rect.right < widgetRect.right) {
            tx = widgetRect.right - rect.right;
        }
        if (rect.height() <= widgetRect.height()) {
            ty = widgetRect.centerY() - rect.centerY();
        } else if (rect.top > widgetRect.top) {
            ty = widgetRect.top - rect.top;
        } else if (rect.bottom < widgetRect.bottom) {
            ty = widgetRect.bottom - rect.bottom;
        }
        if (tx != 0 || ty != 0) {
            transform.withTranslate((int) tx, (int) ty);
        }
    }

    /**
     * End of a gesture: animates scale into [1, 2.5], rotation to a multiple of 90 and the image
     * back inside the view.
     */
    void onUp(MotionEvent event) {
        if (transform.isRunning) return;

        if (isRotating || rotateDegrees % 90 != 0) {
            float newAngle = (int) (rotateDegrees / 90) * 90;
            float rest = rotateDegrees % 90;
            if (rest > 45) {
                newAngle += 90;
            } else if (rest < -45) {
                newAngle -= 90;
            }
            transform.withRotate((int) rotateDegrees, (int) newAngle);
            rotateDegrees = newAngle;
        }

        float toScale = scale;
        if (scale < 1) {
            toScale = 1;
            transform.withScale(scale, 1);
        } else if (scale > MAX_SCALE) {
            toScale = MAX_SCALE;
            transform.withScale(scale, MAX_SCALE);
        }

        float centerX = imgRect.left + imgRect.width() / 2;
        float centerY = imgRect.top + imgRect.height() / 2;
        scaleCenter.set(centerX, centerY);
        rotateCenter.set(centerX, centerY);
        translateX = 0;
        translateY = 0;

        tmpMatrix.reset();
        tmpMatrix.postTranslate(-baseRect.left, -baseRect.top);
        tmpMatrix.postTranslate(centerX - halfBaseRectWidth, centerY - halfBaseRectHeight);
        tmpMatrix.postScale(toScale, toScale, centerX, centerY);
        tmpMatrix.postRotate(rotateDegrees, centerX, centerY);
        tmpMatrix.mapRect(tmpRect, baseRect);
        doTranslateReset(tmpRect);
        transform.start();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
            scale *= factor;
            animMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            executeTranslate();
            return true;
        }
    }

    /**
     * Animates scale, rotation, translation and fling together; each frame rebuilds animMatrix
     * from scale about scaleCenter, rotateDegrees about rotateCenter and translateX/Y.
     */
    class Transform implements Runnable {
        boolean isRunning;
        private final Scroller scaleScroller = new Scroller(getContext());
        private final Scroller rotateScroller = new Scroller(getContext());
        private final Scroller translateScroller = new Scroller(getContext());
        private final OverScroller flingScroller = new OverScroller(getContext());
        private int lastTranslateX;
        private int lastTranslateY;
        private int lastFlingX;
        private int lastFlingY;

        void withScale(float from, float to) {
            scaleScroller.startScroll((int) (from * 10000), 0, (int) ((to - from) * 10000), 0, ANIM_DURATION);
        }

        void withRotate(int from, int to) {
            rotateScroller.startScroll(from, 0, to - from, 0, ANIM_DURATION);
        }

        void withTranslate(int dx, int dy) {
            lastTranslateX = 0;
            lastTranslateY = 0;
            translateScroller.startScroll(0, 0, dx, dy, ANIM_DURATION);
        }

        void withFling(float velocityX, float velocityY) {
            lastFlingX = 0;
            lastFlingY = 0;
            int minX = (int) Math.min(0, widgetRect.right - imgRect.right);
            int maxX = (int) Math.max(0, widgetRect.left - imgRect.left);
            int minY = (int) Math.min(0, widgetRect.bottom - imgRect.bottom);
            int maxY = (int) Math.max(0, widgetRect.top - imgRect.top);
            flingScroller.fling(0, 0, (int) velocityX, (int) velocityY, minX, maxX, minY, maxY);
        }

        void start() {
            isRunning = true;
            postOnAnimation(this);
        }

        void stop() {
            removeCallbacks(this);
            scaleScroller.abortAnimation();
            rotateScroller.abortAnimation();
            translateScroller.abortAnimation();
            flingScroller.abortAnimation();
            isRunning = false;
        }

        @Override
        public void run() {
            boolean running = false;
            if (scaleScroller.computeScrollOffset()) {
                scale = scaleScroller.getCurrX() / 10000f;
                running = true;
            }
            if (rotateScroller.computeScrollOffset()) {
                rotateDegrees = rotateScroller.getCurrX();
                running = true;
            }
            if (translateScroller.computeScrollOffset()) {
                translateX += translateScroller.getCurrX() - lastTranslateX;
                translateY += translateScroller.getCurrY() - lastTranslateY;
                lastTranslateX = translateScroller.getCurrX();
                lastTranslateY = translateScroller.getCurrY();
                running = true;
            }
            if (flingScroller.computeScrollOffset()) {
                translateX += flingScroller.getCurrX() - lastFlingX;
                translateY += flingScroller.getCurrY() - lastFlingY;
                lastFlingX = flingScroller.getCurrX();
                lastFlingY = flingScroller.getCurrY();
                running = true;
            }

            animMatrix.reset();
            animMatrix.postTranslate(-baseRect.left, -baseRect.top);
            animMatrix.postTranslate(rotateCenter.x, rotateCenter.y);
            animMatrix.postTranslate(-halfBaseRectWidth, -halfBaseRectHeight);
            animMatrix.postRotate(rotateDegrees, rotateCenter.x, rotateCenter.y);
            animMatrix.postScale(scale, scale, scaleCenter.x, scaleCenter.y);
            animMatrix.postTranslate(translateX, translateY);
            executeTranslate();

            if (running) {
                postOnAnimation(this);
            } else {
                isRunning = false;
            }
        }
    }
}
