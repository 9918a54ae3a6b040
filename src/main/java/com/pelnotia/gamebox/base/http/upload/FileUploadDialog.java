/*
 * Runs one FileUploader for the UploadRequest in its arguments and shows the progress in a text
 * view. The dialog is the uploader's listener. Each callback updates the text and forwards to the
 * optional listener set by setListener, and success or failure dismisses the dialog if it is
 * visible. The upload starts in onViewCreated, after the progress view and format string are
 * ready.
 */
package com.pelnotia.gamebox.base.http.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.http.HttpResponse;

public class FileUploadDialog extends BaseDialogFragment implements UploadListener {

    private FileUploader uploader;
    private UploadListener listener;

    private TextView progressText;
    private String progressFormat;

    private boolean uploading;

    public static FileUploadDialog newInstance(UploadRequest req) {
        return newInstance(req, false);
    }

    /**
     * The request and the cancelable flag go into the arguments bundle, so onViewCreated can read
     * them back; the one-argument form is not cancelable.
     */
    public static FileUploadDialog newInstance(UploadRequest req, boolean cancelable) {
        FileUploadDialog fragment = new FileUploadDialog();
        Bundle args = new Bundle();
        args.putParcelable("uploadData", req);
        args.putBoolean("cancelable", cancelable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_loading_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle data = getArguments();
        if (data == null) {
            // Without arguments there is no request to upload, so the dialog closes at once.
            dismissAllowingStateLoss();
            return;
        }
        setCancelable(data.getBoolean("cancelable", false));
        UploadRequest uploadData = data.getParcelable("uploadData");
        progressText = (TextView) findView(R.id.tv_loading);
        progressFormat = getString(R.string.uploading_progress);
        startUpload(uploadData);
    }

    private void startUpload(UploadRequest uploadData) {
        // The null check keeps a recreated view from starting a second upload in the same
        // fragment.
        if (uploader == null) {
            uploader = new FileUploader(uploadData, this);
            // With 0 retries the first exception fails the upload: retryCount becomes 1, which is
            // already at least 0.
            uploader.setMaxRetries(0);
            uploading = true;
            uploader.start();
        }
    }

    @Override
    public void onDestroyView() {
        // Callbacks that arrive after the view is gone skip the text update because of this.
        progressText = null;
        super.onDestroyView();
    }

    /**
     * The uploader is cancelled only while an upload is running; the dialog is dismissed either
     * way when isVisible() is true.
     */
    public void cancelUpload() {
        if (uploading && uploader != null) {
            uploader.cancel();
        }
        uploading = false;
        if (isVisible()) {
            dismissAllowingStateLoss();
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(String path, long readLength, long totalLength) {
        if (progressText != null) {
            // Example: 512 of 1024 bytes gives 50. The value is capped at 98, so 100 appears only
            // once onSuccess runs, even after all bytes are written and the reply is still
            // awaited.
            int percent = (int) (100 * readLength / totalLength);
            percent = percent <= 98 ? percent : 98;
            progressText.setText(String.format(progressFormat, percent));
        }

        if (listener != null) {
            listener.onProgress(path, readLength, totalLength);
        }
    }

    @Override
    public void onSuccess(String path, HttpResponse response) {
        uploading = false;

        if (progressText != null) {
            progressText.setText(String.format(progressFormat, 100));
        }

        if (listener != null) {
            listener.onSuccess(path, response);
        }

        if (isVisible()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onFailure(String path, int failCode, Exception e) {
        uploading = false;

        if (listener != null) {
            listener.onFailure(path, failCode, e);
        }

        if (isVisible()) {
            dismissAllowingStateLoss();
        }
    }

}
