/*
 * Snapshots a PhotoView's geometry. The constructor copies the four given rects into its own RectF
 * objects with set, so later changes to the caller's rects do not alter the snapshot.
 */
package com.pelnotia.gamebox.view.photoview;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * PhotoView 状态记录
 */
public class PhotoState {

    float scale;
    float rotation;
    ImageView.ScaleType scaleType;

    RectF baseRect = new RectF();
    RectF imageRect = new RectF();
    RectF viewRect = new RectF();
    RectF cropRect = new RectF();

    public PhotoState(RectF baseRect, RectF imageRect, RectF viewRect, RectF cropRect, float scale, float rotation, ImageView.ScaleType scaleType) {
        this.baseRect.set(baseRect);
        this.imageRect.set(imageRect);
        this.viewRect.set(viewRect);
        this.cropRect.set(cropRect);
        this.scale = scale;
        this.scaleType = scaleType;
        this.rotation = rotation;
    }
}
