/*
 * Gets a picture from the camera or the gallery, optionally runs it through the system crop
 * screen, and hands the cropped file path to a Callback. showPhotoDialog opens a dialog whose
 * onCamera and onAlbum choices lead to takePhoto or pickFromGallery. These check permissions first
 * and, if a request is needed, stop and are re-entered from onRequestPermissionsResult.
 * onActivityResult sorts the outcomes by request code (1002 camera, 1001 gallery, 1003 crop) and
 * passes the picture to handleResult, which lets the callback intercept before startCrop runs. The
 * fields photoPath, photoUri and cropPath carry state between these calls, and every file path is
 * built on the static saveDir.
 */
package com.pelnotia.gamebox.base.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.DefaultActivityCallback;
import com.pelnotia.gamebox.base.common.PhotoDialogFragment;

import java.io.File;

/**
 * 系统图片选择处理类
 */

public class ImagePicker extends DefaultActivityCallback implements PhotoDialogFragment.PhotoListener {
    /**
     * Used to start every intent and permission request and to resolve content; the picker keeps
     * it for its whole life.
     */
    private FragmentActivity activity;
    /**
     * Shared by all pickers as the prefix for generated file names; setSaveDir ensures it ends
     * with a slash.
     */
    public static String saveDir;
    private Callback callback;
    /**
     * When false, handleResult skips cropping, so the crop result and onPhotoPath never follow.
     */
    private boolean cropEnabled = true;
    private String photoPath;
    /**
     * Set by each buildCropIntent call; it is the path reported to onPhotoPath when the crop
     * succeeds.
     */
    private String cropPath;
    /**
     * Output uri given to the camera; on Android N and later the camera result replaces it with
     * the MediaStore uri from queryMediaUri.
     */
    private Uri photoUri;

    /**
     * The crop intent receives the aspect ratio only when both values are positive; the default is
     * 1:1.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * The crop intent receives the output size only when both values are positive; the default is
     * 600x600.
     */
    private int outputWidth = 600;
    private int outputHeight = 600;

    public interface Callback {
        void onPhotoPath(String photoPath);

        /**
         * 拦截返回
         *
         * @return True拦截图片处理
         */
        boolean interceptResult(Uri uri, String photoPath);
    }

    /**
     * Adds a missing trailing slash, for example "/data/pics" becomes "/data/pics/", then creates
     * the directory.
     */
    public static void setSaveDir(String saveDir) {
        if (!saveDir.endsWith("/"))
            saveDir += "/";
        ImagePicker.saveDir = saveDir;

        FileUtils.createDir(saveDir);
    }

    /**
     * getInstance is the route that also registers the picker with a BaseActivity.
     */
    public ImagePicker(FragmentActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }


    /**
     * 使用系统功能进行裁剪
     */
    private void startCrop(Uri uri) {
        // A null uri does nothing. If no activity handles the crop, or starting it throws, no 1003
        // result arrives and onPhotoPath is never called.
        if (uri == null)
            return;
        try {
            Intent intent = buildCropIntent(uri);
            if (intent.resolveActivity(activity.getPackageManager()) != null)
                activity.startActivityForResult(intent, 1003);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建裁剪 Intent
     */
    private Intent buildCropIntent(Uri uri) {
        // As a side effect it overwrites cropPath with a new timestamped name, so only the latest
        // crop request is reported.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }

        if (outputWidth > 0 && outputHeight > 0) {
            intent.putExtra("outputX", outputWidth);
            intent.putExtra("outputY", outputHeight);
        }

        // The cropped image is written to the EXTRA_OUTPUT file below instead of being returned
        // inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        // For example, a saveDir of "/x/" and a clock value of 12345 give "/x/12345.jpg".
        cropPath = saveDir + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cropPath));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    @Override
    public void onCamera() {
        takePhoto();
    }

    @Override
    public void onAlbum() {
        pickFromGallery();
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // Camera permission is checked first. A request with 8003 returns here, and
        // onRequestPermissionsResult calls takePhoto again once it is granted; the storage check
        // then follows with 8001.
        if (!PermissionUtils.hasPermissions(activity, new String[]{"android.permission.CAMERA"})) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 8003);
            return;
        }
        if (checkStoragePermission(8001))
            return;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh name on each call is stored in fields so that onActivityResult can find the file
        // after the camera returns.
        photoPath = saveDir + System.currentTimeMillis() + ".jpg";
        photoUri = FileUtils.getUriForFile(new File(photoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app read the uri it was given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (intent.resolveActivity(activity.getPackageManager()) != null)
                activity.startActivityForResult(intent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从相册选择
     */
    public void pickFromGallery() {
        // The storage request uses code 8002 so that a grant re-enters this method.
        if (checkStoragePermission(8002))
            return;

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        photoPath = saveDir + System.currentTimeMillis() + ".jpg";
        try {
            if (intent.resolveActivity(activity.getPackageManager()) != null)
                activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.select_pic)), 1001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示照片选择对话框
     */
    public void showPhotoDialog() {
        // Any exception from building or showing the dialog is dropped, so nothing appears and no
        // error is reported.
        try {
            PhotoDialogFragment.newInstance(this).show(activity.getSupportFragmentManager(), "PhotoDialogFragment");
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null)
            return false;

        switch (requestCode) {
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    // On N and later, the uri from getUriForFile is swapped for a MediaStore uri;
                    // if the lookup yields null, the result is treated as unhandled.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && AppUtils.isNotEmpty(photoPath)) {
                        photoUri = queryMediaUri(photoPath);
                    }
                    if (photoUri != null) {
                        handleResult(photoUri);
                    } else {
                        return false;
                    }
                }
                return true;

            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return false;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && uri.toString().startsWith("file://")) {
                        if (FileUtils.copyFile(uri.getPath(), photoPath)) {
                            uri = FileUtils.getUriForFile(new File(photoPath));
                        }
                    }
                    handleResult(uri);
                }
                return true;

            case 1003:
                // The camera or copied file is removed even when the crop is cancelled, while
                // cropPath is reported only on RESULT_OK.
                if (photoPath != null) {
                    new File(photoPath).delete();   // 删除系统拍照片图片
                }
                if (resultCode == Activity.RESULT_OK && callback != null) {
                    callback.onPhotoPath(cropPath);
                }
                return true;
        }
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 8001 && requestCode != 8002 && requestCode != 8003)
            return false;

        if (requestCode == 8003) {
            if (PermissionUtils.isGranted(grantResults)) {
                takePhoto();
            }
            return false;
        }

        if (PermissionUtils.isGranted(grantResults)) {
            if (requestCode == 8001) {
                takePhoto();
            } else {
                pickFromGallery();
            }
        } else {
            PermissionUtils.showRationale(ResUtils.getString(R.string.alert_READ_EXTERNAL_STORAGE));
        }
        return false;
    }

    /**
     * Returns true when a request was started, so the caller must stop and wait for
     * onRequestPermissionsResult with the same code. Below Android N it always returns false.
     */
    private boolean checkStoragePermission(int requestCode) {
        // 7.x.x 以上需要请求本地存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                !PermissionUtils.hasPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {

            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
            return true;
        }
        return false;
    }

    /**
     * 查询输入 MediaUri
     *
     * @return Uri or null
     */
    private Uri queryMediaUri(String path) {
        Cursor cursor = null;
        try {
            // Looks for a MediaStore image row whose DATA column equals path.
            cursor = activity.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{""}, MediaStore.Files.FileColumns.DATA + "=? ",
                    new String[]{path}, null);

            // If a row exists, its id builds the uri. If not but the file exists, a new row is
            // inserted and the uri the resolver returns is used. Otherwise the result is null.
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(""));
                return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), String.valueOf(id));

            } else if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, path);
                return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
            // Only a SecurityException shows the storage rationale; any exception still yields
            // null.
            if (e instanceof SecurityException)
                PermissionUtils.showRationale(ResUtils.getString(R.string.alert_READ_EXTERNAL_STORAGE));
        } finally {
            // Runs on every path, including the early returns above.
            AppUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * 处理图片选择回调
     */
    private void handleResult(Uri photoUri) {
        boolean intercepted = false;
        if (callback != null) {
            String photoPath = photoUri.toString().startsWith("content://") ? FileUtils.getRealPathFromUri(photoUri, activity) : photoUri.getPath();
            intercepted = callback.interceptResult(photoUri, photoPath);
        }
        if (!intercepted && cropEnabled)
            startCrop(photoUri);
    }

    /**
     * 初始化图片选择工具
     * 目标 Activity 必须继承 {@link com.pelnotia.gamebox.base.BaseActivity}
     *
     * @param activity BaseActivity
     * @param callback 返回接口
     * @return ImagePicker
     */
    public static ImagePicker getInstance(BaseActivity activity, Callback callback) {
        // Reuses a picker already registered on the activity, so a callback passed later does not
        // replace the stored one.
        if (activity == null)
            return null;
        ImagePicker picker = (ImagePicker) activity.findHelper(ImagePicker.class);
        if (picker == null) {
            picker = new ImagePicker(activity, callback);
            activity.addHelper(picker);
        }
        return picker;
    }

    /**
     * 打开选择对话框
     *
     * @param activity BaseActivity
     * @param callback 回调：注意不要持有Activity对象
     */
    public static ImagePicker openPicker(BaseActivity activity, Callback callback) {
        // A null activity returns null and shows nothing.
        if (activity == null)
            return null;
        ImagePicker imagePicker = getInstance(activity, callback);
        imagePicker.showPhotoDialog();
        return imagePicker;
    }
}
