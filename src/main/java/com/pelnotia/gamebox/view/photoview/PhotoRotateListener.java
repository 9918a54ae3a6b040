/*
 * Applies two-finger rotation to PhotoView. Deltas pile up in pendingRotateDegrees until they
 * total 35 degrees either way. That switches on rotating mode without applying the crossing delta.
 * After that, each delta adds to rotateDegrees and rotates animMatrix about the finger midpoint.
 */
package com.pelnotia.gamebox.view.photoview;

/**
 * PhotoView 旋转监听，由 RotationDetector 触发
 *
 * @see RotationDetector
 */
class PhotoRotateListener implements OnRotateListener {

    final PhotoView photoView;

    PhotoRotateListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onRotate(float delta, float centerX, float centerY) {
        photoView.pendingRotateDegrees += delta;

        if (photoView.isRotating) {
            photoView.rotateDegrees += delta;
            photoView.animMatrix.postRotate(delta, centerX, centerY);
        } else if (Math.abs(photoView.pendingRotateDegrees) >= 35) {
            photoView.isRotating = true;
            photoView.pendingRotateDegrees = 0;
        }
    }
}
