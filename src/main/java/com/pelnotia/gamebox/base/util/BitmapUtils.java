package com.pelnotia.gamebox.base.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class BitmapUtils {

    /**
     * Draws a laid-out view into a new bitmap of the view's size.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves into the public pictures folder under a time-stamped name and tells the media scanner.
     * Returns the file path, or null when nothing was saved.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String path = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        if (!FileUtils.saveBitmap(bitmap, path)) return null;
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        return path;
    }

    /**
     * Decodes a file scaled down by a power of two until it is no larger than width x height.
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampled(String path, int width, int height) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The bitmap the image view shows, drawn out of its drawable when that is not a bitmap.
     * Returns null when it shows nothing.
     */
    public static Bitmap getBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes a screen-sized JPEG copy of the image at src to out. False when src cannot be
     * decoded or out cannot be written.
     */
    public static boolean compressImage(String src, String out) {
        Bitmap bitmap = decodeSampled(src, UiUtils.getScreenWidth(), UiUtils.getScreenHeight());
        if (bitmap == null) return false;
        return FileUtils.saveBitmap(bitmap, out);
    }
}
