/*
 * Full-screen image viewer. launch packs the URL list and start position into a bundle, and
 * onCreate builds one zoomable PhotoView per URL inside a ViewPager opened at that position.
 * Tapping a photo closes the viewer through PreviewFinishClickListener. A long press goes through
 * PhotoLongClickListener to showSaveDialog, which sets a SavePhotoListener on the dialog.
 * saveBitmap stores a bitmap and toasts the resulting path.
 */
package com.pelnotia.gamebox.ui.circle;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.common.ViewPagerAdapter;
import com.pelnotia.gamebox.base.glide.GlideHelper;
import com.pelnotia.gamebox.base.glide.GlideRequestBuilder;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.BitmapUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.ui.common.SavePhotoDialogFragment;
import com.pelnotia.gamebox.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreViewImageActivity extends BaseActivity {
    TextView indexText;

    private ViewPager viewPager;
    private int currentIndex;
    private List<String> imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_preview_image);
        // The index is zero-based, matching pager positions; it falls back to 1 when the extra is
        // missing.
        currentIndex = getIntent().getIntExtra("index", 1);
        imageUrls = getIntent().getStringArrayListExtra("imgList");
        initPages();
    }

    private void initPages() {
        viewPager = findView(R.id.vp_pic);
        indexText = findView(R.id.tv_index);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(-1, -1);
        List<View> list = new ArrayList<>();
        // Without a URL list no pages are built and the pager gets no adapter.
        if (null == imageUrls) return;
        int size = imageUrls.size();
        for (int i = 0; i < size; i++) {
            String path = imageUrls.get(i);
            PhotoView photoView = new PhotoView(this);
            photoView.setLayoutParams(imageParam);
            photoView.setOnLongClickListener(new PhotoLongClickListener(this, photoView));
            GlideRequestBuilder<Drawable> builder = GlideHelper.with(this).load(path);
            builder.placeholder(R.drawable.ic_default_img);
            builder.centerCrop();
            builder.fitCenter();
            builder.into(photoView);
            photoView.setOnClickListener(new PreviewFinishClickListener(this));
            list.add(photoView);
        }

        if (null != viewPager) {
            ViewPagerAdapter adapter = new ViewPagerAdapter(list);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new PhotoPageChangeListener(this, size));
            viewPager.setCurrentItem(currentIndex);
            // The label is one-based: opening at index 2 of 4 images shows 3/4.
            indexText.setText(String.format(Locale.getDefault(), "%d/%d", currentIndex + 1, size));
        }
    }

    /**
     * imgUrls must be an ArrayList at runtime because it is cast for the bundle. index is the
     * zero-based page to open.
     */
    public static void launch(List<String> imgUrls, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putStringArrayList("imgList", (ArrayList<String>) imgUrls);
        AppUtils.startTopActivity(PreViewImageActivity.class, bundle);
    }

    void showSaveDialog(final PhotoView v) {
        // An exception from building or showing the dialog is printed and swallowed, so the long
        // press then simply shows nothing.
        try {
            SavePhotoDialogFragment f = new SavePhotoDialogFragment();
            f.setListener(new SavePhotoListener(this, v));
            f.showSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void saveBitmap(Bitmap bitmap) {
        String path = BitmapUtils.saveBitmap(this, bitmap);
        // When BitmapUtils returns null for the path, no message is shown.
        if (path != null) {
            Toaster.showMessage(getString(R.string.save_success_to_path_, path));
        }
    }

}
