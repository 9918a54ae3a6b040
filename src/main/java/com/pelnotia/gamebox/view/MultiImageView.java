/*
 * Lays out a list of image URLs as one large square or as a grid of rounded, centre-cropped
 * squares, and reports taps with the tapped index. Everything depends on the container width.
 * Until a positive width is known, rebuildLayout shows an empty placeholder. The next onMeasure
 * records the width and calls setList again. setList then derives the cell sizes and shared layout
 * params, and rebuildLayout builds one horizontal row at a time using createImageView. Two or four
 * images use two columns and other counts use three; only the last row may be short.
 */
package com.pelnotia.gamebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.view.VImageView;

import java.util.List;

/**
 * 图片容器，按宫格显示多张图片
 */
public class MultiImageView extends LinearLayout {

    private List<String> imageList;
    /**
     * imagePadding starts at 3dp and is both the gap between columns and the top padding of every
     * row after the first.
     */
    private int gridCellSize = 0, pairCellSize = 0, singleImageSize, imagePadding = com.liaoinstan.springview.utils.DensityUtil.dp2px(3.0F);
    private int columnCount = 3;
    private OnItemClickListener itemClickListener;
    private LayoutParams smallParams, smallMarginParams, largeParams, largeMarginParams, rowParams, wrapParams;
    /**
     * Static, so the first positive width measured by any instance is shared by all instances;
     * nothing here resets it.
     */
    public static int containerWidth = 0;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据图片列表生成布局，此时是ImageList长度确定的时候
     */
    private void rebuildLayout() {
        setOrientation(VERTICAL);
        removeAllViews();
        // An empty child keeps the view measurable, so onMeasure can record the width and rebuild.
        if (containerWidth == 0) {
            addView(new View(getContext()));
            return;
        }

        if (imageList == null || imageList.size() == 0) {
            return;
        }
        /**
         * 单张的时候显示单图
         */
        if (imageList.size() == 1) {
            addView(createImageView(0, false));
            return;
        }

        int imageCount = imageList.size();
        // Two images give one row of two, and four give a 2x2 grid; all other counts use three
        // columns.
        if (4 == imageCount || 2 == imageCount) {
            columnCount = 2;
        } else {
            columnCount = 3;
        }

        //计算布局行数
        int rowCount = imageCount / columnCount + (imageCount % columnCount > 0 ? 1 : 0);

        /**
         * 逐行生成布局
         */
        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            /**
             * 设置布局方向，此为横向布局
             */
            rowLayout.setOrientation(HORIZONTAL);
            rowLayout.setLayoutParams(rowParams);

            if (0 != i) {
                rowLayout.setPadding(0, imagePadding, 0, 0);
            }
            // The local count is the number of images in this row. With 5 images, row 0 holds 3
            // and the last row holds 5 % 3 = 2.
            int columnCount = this.columnCount;
            // 计算每行列数，其实大部分情况下都是columnCount,只有最后一行不一定是
            if (imageCount % columnCount != 0 && i == rowCount - 1) {
                columnCount = imageCount % columnCount;
            }

            if (i != rowCount - 1) {
                columnCount = this.columnCount;
            }

            addView(rowLayout);

            // 循环添加本行的图片
            int wList = this.columnCount * i;
            for (int j = 0; j < columnCount; j++) {
                rowLayout.addView(createImageView(wList + j, true));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This runs only while the width is unknown and the spec yields a positive size, then
        // rebuilds the stored list at that width.
        if (containerWidth == 0) {
            int w = resolveMeasureSize(widthMeasureSpec);
            if (w > 0) {
                containerWidth = w;
                if (imageList != null && imageList.size() > 0) {
                    setList(imageList);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * UNSPECIFIED gives 0, so the width stays unknown and the placeholder remains.
     */
    private int resolveMeasureSize(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * 向里面传递要展示的图片列表数据
     */
    public void setList(List<String> list) {

        // null is rejected, but an empty list is accepted and just clears the children.
        if (list == null) {
            throw new IllegalArgumentException("imageList is null...");
        }

        imageList = list;
        if (containerWidth > 0) {
            // For a width of 300 and padding of 9: three-column cells are (300-18)/3 = 94,
            // two-column cells are (300-9)/2 = 145, and a single image is 300*5/7 = 214.
            gridCellSize = (containerWidth - 2 * imagePadding) / 3;
            pairCellSize = (containerWidth - imagePadding) / 2;
            singleImageSize = containerWidth * 5 / 7;
            initLayoutParams();
        }
        rebuildLayout();
    }

    /**
     * The same LayoutParams objects are shared by every image view of their kind. They exist only
     * after a width is known, which rebuildLayout ensures before using them.
     */
    private void initLayoutParams() {
        wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // 两列时的正方形
        smallParams = new LayoutParams(pairCellSize, pairCellSize);
        smallMarginParams = new LayoutParams(pairCellSize, pairCellSize);
        smallMarginParams.setMargins(imagePadding, 0, 0, 0);

        // 三列时的正方形
        largeParams = new LayoutParams(gridCellSize, gridCellSize);
        largeMarginParams = new LayoutParams(gridCellSize, gridCellSize);
        largeMarginParams.setMargins(imagePadding, 0, 0, 0);

        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }


    /**
     * 给ImageView赋值然后添加相应事件监听
     */
    private ImageView createImageView(int index, boolean showAll) {
        VImageView iv = new VImageView(getContext());
        iv.setFallbackDrawable(getResources().getDrawable(R.drawable.ic_default_img));
        iv.setRadii(5, 5, 5, 5);
        if (showAll) {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Reads the field set by rebuildLayout. Only the first image of each row has no left
            // margin, so a row is cells plus (columns-1) gaps wide.
            if (2 == columnCount) {
                if (index % columnCount == 0) { // 每行首张不加左边距
                    iv.setLayoutParams(smallParams);
                } else {
                    iv.setLayoutParams(smallMarginParams);
                }
            } else {
                if (index % columnCount == 0) { // 每行首张不加左边距
                    iv.setLayoutParams(largeParams);
                } else {
                    iv.setLayoutParams(largeMarginParams);
                }
            }
        } else {
            // A single image is shown as one square, 5/7 of the container width on each side.
            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new LayoutParams(singleImageSize, singleImageSize));
        }
        // The view id comes from the URL's hash, so identical URLs get the same id.
        iv.setId(imageList.get(index).hashCode());
        iv.setOnClickListener(new ItemClickHandler(index));

        iv.loadBitmap(imageList.get(index));
        return iv;
    }

    private class ItemClickHandler implements OnClickListener {
        private int position;

        public ItemClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one set after the layout is built still
            // receives clicks.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 设置图片间的gap值
     */
    public void setPxImagePadding(int space) {
        // This does not rebuild; the new gap applies at the next setList.
        this.imagePadding = space;
    }
}
