/* Stand-in for SpringView's DefaultHeader (com.liaoinstan.springview), which no registry here serves:
   a header row that shows the arrow image while pulled and the loading image while refreshing. */
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.liaoinstan.springview.utils.DensityUtil;

public class DefaultHeader {
    private final Context context;
    private final int rotationSrc;
    private final int arrowSrc;
    private ImageView image;

    public DefaultHeader(Context context, int rotationSrc, int arrowSrc) {
        this.context = context;
        this.rotationSrc = rotationSrc;
        this.arrowSrc = arrowSrc;
    }

    /** Builds the header view once; SpringView adds it above its content. */
    public View getView() {
        if (image == null) {
            image = new ImageView(context);
            image.setImageResource(arrowSrc);
            FrameLayout box = new FrameLayout(context);
            box.setMinimumHeight(DensityUtil.dp2px(60));
            box.addView(image, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        }
        return (View) image.getParent();
    }

    /** Shows the loading image while refreshing, the arrow otherwise. */
    public void setRefreshing(boolean refreshing) {
        if (image != null)
            image.setImageResource(refreshing ? rotationSrc : arrowSrc);
    }
}
