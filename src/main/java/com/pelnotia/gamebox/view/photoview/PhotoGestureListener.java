/*
 * Turns GestureDetector callbacks into edits of PhotoView's shared zoom, rotation and translation
 * state, which its transform animates. Each touch starts in onDown, which clears the
 * over-translate, multi-touch and rotating flags and cancels any pending click. A single tap posts
 * the click after 250ms, so a second tap inside that window cancels it and double-tap zoom runs
 * alone. Scrolls pan animMatrix directly, and executeTranslate applies them. Flings snap rotation
 * to a multiple of 90 degrees, then start a fling only along axes where the image overhangs both
 * edges.
 */
package com.pelnotia.gamebox.view.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * PhotoView 手势处理
 */
class PhotoGestureListener extends GestureDetector.SimpleOnGestureListener {

    final PhotoView photoView;

    PhotoGestureListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        PhotoView pv = photoView;
        // Stops any running animation so its state does not overwrite the new target.
        pv.transform.stop();

        float centerX = pv.imgRect.left + pv.imgRect.width() / 2;
        float centerY = pv.imgRect.top + pv.imgRect.height() / 2;
        pv.scaleCenter.set(centerX, centerY);
        pv.rotateCenter.set(centerX, centerY);
        pv.translateX = 0;
        pv.translateY = 0;

        final float startScale, endScale;
        // Toggles zoom: from zoomed up it returns to 1.0 around the image centre, otherwise it
        // goes to 2.5 around the tap point. Both start from the current scale.
        if (photoView.isZoomUp) {
            startScale = pv.scale;
            endScale = 1.0f;
        } else {
            startScale = pv.scale;
            pv.scaleCenter.set(e.getX(), e.getY());
            endScale = 2.5f;
        }

        // Rebuilds the image matrix with the end scale and maps baseRect through it, giving the
        // rect the image will have after zooming. doTranslateReset then works from that final rect
        // rather than the current one.
        pv.tmpMatrix.reset();
        pv.tmpMatrix.postTranslate(-pv.baseRect.left, -pv.baseRect.top);
        pv.tmpMatrix.postTranslate(pv.rotateCenter.x, pv.rotateCenter.y);
        pv.tmpMatrix.postTranslate(-pv.halfBaseRectWidth, -pv.halfBaseRectHeight);
        pv.tmpMatrix.postRotate(pv.rotateDegrees, pv.rotateCenter.x, pv.rotateCenter.y);
        pv.tmpMatrix.postScale(endScale, endScale, pv.scaleCenter.x, pv.scaleCenter.y);
        pv.tmpMatrix.postTranslate(pv.translateX, pv.translateY);
        pv.tmpMatrix.mapRect(pv.tmpRect, pv.baseRect);
        pv.doTranslateReset(pv.tmpRect);
        pv.isZoomUp = !pv.isZoomUp;
        pv.transform.withScale(startScale, endScale);
        pv.transform.start();

        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        photoView.hasOverTranslate = false;
        photoView.hasMultiTouch = false;
        photoView.isRotating = false;
        photoView.removeCallbacks(photoView.clickRunnable);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (photoView.hasMultiTouch) {
            return false;
        }

        // A fling only applies when the image is larger than the widget on at least one axis.
        if (!photoView.imgLargeWidth && !photoView.imgLargeHeight) {
            return false;
        }

        if (photoView.transform.isRunning) {
            return false;
        }

        // Velocity is kept only on an axis where the rounded image edges lie outside the widget on
        // both sides; if an edge is already visible, that axis gets 0.
        float vX = (Math.round(photoView.imgRect.left) < photoView.widgetRect.left
                && Math.round(photoView.imgRect.right) > photoView.widgetRect.right)
                ? velocityX : 0;

        float vY = (Math.round(photoView.imgRect.top) < photoView.widgetRect.top
                && Math.round(photoView.imgRect.bottom) > photoView.widgetRect.bottom)
                ? velocityY : 0;

        if (photoView.isRotating || photoView.rotateDegrees % 90 != 0) {
            // Snaps to the nearest multiple of 90, and Java's % keeps the sign. 130 gives 90 with
            // a remainder of 40, so it stays at 90. 140 has a remainder of 50 and goes to 180.
            // -140 gives -90 with a remainder of -50, so it goes to -180.
            float newAngle = (int) (photoView.rotateDegrees / 90) * 90;
            float c = photoView.rotateDegrees % 90;
            if (c > 45) {
                newAngle += 90;
            } else if (c < -45) {
                newAngle -= 90;
            }
            photoView.transform.withRotate((int) photoView.rotateDegrees, (int) newAngle);
            photoView.rotateDegrees = newAngle;
        }

        photoView.doTranslateReset(photoView.imgRect);
        photoView.transform.withFling(vX, vY);
        // onUp is called before start, so the fling, rotate and translate settings are all in
        // place when the animation begins.
        photoView.onUp(e2);
        photoView.transform.start();

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Routes long presses to the view's own long-click listeners.
        photoView.performLongClick();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A drag takes over from any running animation.
        if (photoView.transform.isRunning)
            photoView.transform.stop();

        // 横向移动
        if (photoView.canScrollHorizontallySelf(distanceX)) {
            // Dragging right (negative distance) past the widget's left edge is limited so the
            // image's left edge lands exactly at 0.
            if (distanceX < 0 && photoView.imgRect.left - distanceX > photoView.widgetRect.left) {
                distanceX = photoView.imgRect.left;
            }

            if (distanceX > 0 && photoView.imgRect.right - distanceX < photoView.widgetRect.right) {
                // Limits the move so the right edge stops exactly at widgetRect.right.
                distanceX = photoView.imgRect.right - photoView.widgetRect.right;
            }

            photoView.animMatrix.postTranslate(-distanceX, 0);
            photoView.translateX -= distanceX;
        } else if (photoView.imgLargeWidth || photoView.hasMultiTouch || photoView.hasOverTranslate) {
            photoView.checkRect();
            if (!photoView.hasMultiTouch) {
                if (distanceX < 0 && photoView.imgRect.left - distanceX > photoView.boundRect.left) {
                    distanceX = photoView.resistanceScrollByX(photoView.imgRect.left - photoView.boundRect.left, distanceX);
                }

                if (distanceX > 0 && photoView.imgRect.right - distanceX < photoView.boundRect.right) {
                    distanceX = photoView.resistanceScrollByX(photoView.imgRect.right - photoView.boundRect.right, distanceX);
                }
            }
            photoView.translateX -= distanceX;
            photoView.animMatrix.postTranslate(-distanceX, 0);
            // Setting this keeps later scrolls in this branch until the next onDown clears it.
            photoView.hasOverTranslate = true;
        }

        // 纵向移动
        if (photoView.canScrollVerticallySelf(distanceY)) {
            // Vertical counterpart: dragging down stops with the top edge at 0, and dragging up
            // stops with the bottom at widgetRect.bottom.
            if (distanceY < 0 && photoView.imgRect.top - distanceY > photoView.widgetRect.top) {
                distanceY = photoView.imgRect.top;
            }

            if (distanceY > 0 && photoView.imgRect.bottom - distanceY < photoView.widgetRect.bottom) {
                distanceY = photoView.imgRect.bottom - photoView.widgetRect.bottom;
            }

            photoView.animMatrix.postTranslate(0, -distanceY);
            photoView.translateY -= distanceY;
        } else if (photoView.imgLargeHeight || photoView.hasOverTranslate || photoView.hasMultiTouch) {
            photoView.checkRect();
            if (!photoView.hasMultiTouch) {
                if (distanceY < 0 && photoView.imgRect.top - distanceY > photoView.boundRect.top) {
                    distanceY = photoView.resistanceScrollByY(photoView.imgRect.top - photoView.boundRect.top, distanceY);
                }

                if (distanceY > 0 && photoView.imgRect.bottom - distanceY < photoView.boundRect.bottom) {
                    distanceY = photoView.resistanceScrollByY(photoView.imgRect.bottom - photoView.boundRect.bottom, distanceY);
                }
            }
            photoView.animMatrix.postTranslate(0, -distanceY);
            photoView.translateY -= distanceY;
            photoView.hasOverTranslate = true;
        }

        // Applies the accumulated translation; returning true marks the scroll as consumed.
        photoView.executeTranslate();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // onDown removes this callback, so a second tap within 250ms cancels the single click.
        photoView.postDelayed(photoView.clickRunnable, 250);
        return false;
    }
}
