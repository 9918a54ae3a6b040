package com.pelnotia.gamebox.view.photoview;

/**
 * PhotoView 旋转监听，由 RotationDetector 触发
 */
interface OnRotateListener {

    /**
     * 旋转事件回调
     *
     * @param delta   旋转角度
     * @param centerX 旋转中心 x
     * @param centerY 旋转中心 y
     */
    void onRotate(float delta, float centerX, float centerY);
}
