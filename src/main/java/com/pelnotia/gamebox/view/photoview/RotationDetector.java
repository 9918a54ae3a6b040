/*
 * Measures two-finger rotation from the slope of the line through pointers 0 and 1. Each move
 * turns the old and new slopes into angles with atan and reports their difference, with the
 * pointers' midpoint as the centre.
 */
package com.pelnotia.gamebox.view.photoview;

import android.view.MotionEvent;

/**
 * 双指旋转检测
 */
public class RotationDetector {

    private float x1, y1;// 第一只手指位置
    private float x2, y2;// 第二只手指位置
    private float previousSlope;
    private float currentSlope;

    private OnRotateListener rotationListener;

    public RotationDetector(OnRotateListener listener) {
        this.rotationListener = listener;
    }

    private float computeSlope(MotionEvent event) {
        x1 = event.getX(0);
        y1 = event.getY(0);
        x2 = event.getX(1);
        y2 = event.getY(1);
        // When both x values are equal, the slope is infinite, and atan maps that to 90 degrees.
        return (y2 - y1) / (x2 - x1);
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // Re-baselines when the pair of fingers changes, so the first move does not
                    // report a jump.
                    previousSlope = computeSlope(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    currentSlope = computeSlope(event);
                    // atan only covers -90 to 90. Crossing vertical, say 80 to -80 degrees, makes
                    // a -160 jump, which the 120 limit drops.
                    double delta = Math.toDegrees(Math.atan(currentSlope)) - Math.toDegrees(Math.atan(previousSlope));
                    if (Math.abs(delta) <= 120 && rotationListener != null) {
                        rotationListener.onRotate((float) delta, (x2 + x1) / 2, (y2 + y1) / 2);
                    }
                    previousSlope = currentSlope;
                }
                break;
        }
    }
}
