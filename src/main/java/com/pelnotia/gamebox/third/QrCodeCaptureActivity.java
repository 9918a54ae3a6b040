/*
 * Scans a QR code either with the camera, through a CaptureManager bound to a
 * DecoratedBarcodeView, or from a gallery image. Lifecycle, permission and saved-state callbacks
 * are forwarded to the CaptureManager. The album button disables itself and opens the ImagePicker.
 * The picked path arrives in interceptResult, which shows loading and decodes the image on a
 * concurrent worker via QrDecodeTask; onResume enables the button again.
 */
package com.pelnotia.gamebox.third;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.ImagePicker;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class QrCodeCaptureActivity extends BaseActivity implements ImagePicker.Callback {
    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;

    @Override
    public boolean interceptResult(Uri uri, String imagePath) {
        setLoadingVisible(true);
        HttpRequest.executeConcurrent(new QrDecodeTask(this, imagePath));
        return true;
    }

    @Override
    public void onPhotoPath(String imagePath) {
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_album:
                // Disabled so repeated taps open only one picker; onResume enables it again when
                // the screen comes back.
                view.setEnabled(false);
                ImagePicker.getInstance(this, this).pickFromGallery();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qrcode_capture);
        initStatusBarView(findView(R.id.status_bar));
        showLoading();
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        captureManager = new CaptureManager(this, barcodeView);
        // Scan settings are read from the launching intent and the saved state before decode()
        // starts scanning.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first; the activity handles the key only if the view does
        // not consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
        findView(R.id.tv_album).setEnabled(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }
}
