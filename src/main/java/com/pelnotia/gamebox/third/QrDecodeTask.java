/*
 * Decodes a QR code from an image file off the UI thread. The file is loaded as a bitmap, and its
 * ARGB pixels are copied into a luminance source, binarized and read with MultiFormatReader. The
 * text goes to QrCodeHandler, and the capture activity finishes if the handler accepts it.
 */
package com.pelnotia.gamebox.third;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.BitmapUtils;
import com.pelnotia.gamebox.channel.QrCodeHandler;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

class QrDecodeTask implements Runnable {
    final QrCodeCaptureActivity activity;
    final String imagePath;

    QrDecodeTask(QrCodeCaptureActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = BitmapUtils.decodeFile(this.imagePath);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // One int per pixel with row stride w; for example, a 1080x1920 image needs 2,073,600
            // entries.
            int[] pixels = new int[(w * h)];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader reader = new MultiFormatReader();
            if (QrCodeHandler.handleQrContent(reader.decode(binaryBitmap).getText())) {
                this.activity.finish();
            }
        } catch (Throwable ignore) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_screen_qrcode_err);
            builder.show();
        }
        // Reached after both success and failure, so the loading shown by interceptResult is
        // hidden either way.
        this.activity.runOnUiThread(new DismissLoadingTask(this));
    }
}
