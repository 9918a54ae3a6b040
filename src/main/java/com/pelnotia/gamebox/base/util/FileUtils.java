/*
 * File helpers for paths, storage checks, sizes, deletion, copying, extension parsing, size
 * formatting, bitmap saving and content URI lookups. Paths taken from AppHolder's Application and
 * from Environment are returned with a trailing slash, so callers can append names. Most
 * operations report failure by return value or by doing nothing rather than by throwing. copyFile,
 * saveBitmap and getRealPathFromUri release their channels, stream or cursor through
 * AppUtils.closeQuietly in finally blocks.
 */
package com.pelnotia.gamebox.base.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.pelnotia.gamebox.base.AppHolder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class FileUtils {

    public static String getCacheDirPath(){
        return AppHolder.getApplication().getCacheDir().getAbsolutePath() + "/";
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    public static boolean isExternalStorageAvailable() {
        try {
            // Below Android M the mounted state is checked; from M on, a non-null external cache
            // directory counts as available storage, and any exception reads as unavailable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return true;
                }
            } else {
                if (AppHolder.getApplication().getExternalCacheDir() != null)
                    return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static Uri getUriForFile(File source) {
        Uri uri;
        // From Android N on, the file is registered in MediaStore's external images table and the
        // returned content URI is used; if that insert throws, or on older versions, a plain file
        // URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                ContentResolver contentResolver = AppHolder.getApplication().getContentResolver();
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.DATA, source.getAbsolutePath());
                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                uri = Uri.fromFile(source);
            }
        } else {
            uri = Uri.fromFile(source);
        }
        return uri;
    }

    public static void deleteFile(String filePath) {
        deleteFile(new File(filePath));
    }

    public static long getFolderSize(File folder) {
        // Null or non-directory input gives 0. Otherwise each child's length is added,
        // subdirectory entries included, and subdirectories are walked recursively.
        if(folder == null) return 0;
        long size = 0L;
        if (!folder.isDirectory()) {
            return 0;
        }

        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                } else if (file.isDirectory()) {
                    size += file.length();
                    size += getFolderSize(file);
                }
            }
        }
        return size;
    }

    /**
     * Deletes depth first: children go before their directory because File.delete does not remove
     * a non-empty directory. Each delete's result is ignored, so a partial failure is silent.
     */
    public static void deleteFile(File file) {
        if ((file == null) || !file.exists()) {
            return;
        } else {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if ((files == null) || (files.length == 0)) {
                    file.delete();
                } else {
                    for (File file1 : files) {
                        deleteFile(file1);
                    }

                    file.delete();
                }
            }
        }
    }

    public static void createDir(String entireDirPath) {
        File entireFileDir = new File(entireDirPath);
        // mkdirs runs when the path is missing or is not a directory; its result is ignored, so
        // callers cannot tell whether the directory now exists.
        if (( !entireFileDir.exists()) ||
                ( !entireFileDir.isDirectory())) {
            entireFileDir.mkdirs();
        }
    }

    public static String getFileExtension(File file) {
        if (file == null) return null;

        String filename = file.getPath();
        return getFileExtension(filename);
    }

    public static String getFileExtension(String filename) {
        if (StringUtils.isBlank(filename)) return filename;

        // Only a dot after the last separator counts: "a/b.tar.gz" gives "gz", while "a.dir/file"
        // and "file" give "" because the dot is absent or belongs to a folder. A blank name is
        // returned unchanged.
        int extensionPosition = filename.lastIndexOf('.');
        int lastUnixPosition = filename.lastIndexOf(File.separator);
        if ((extensionPosition == -1) || (lastUnixPosition >= extensionPosition)) return "";
        return filename.substring(extensionPosition + 1);
    }

    public static boolean copyFile(String src, String des) {
        // Paths that are equal ignoring case are treated as the same file and report success
        // without copying.
        if(src.equalsIgnoreCase(des)) return true;

        FileChannel srcChannel = null;
        FileChannel desChannel = null;
        try {
            srcChannel = new FileInputStream(src).getChannel();
            desChannel = new FileOutputStream(des).getChannel();
            // 连接两个通道，并且从in通道读取，然后写入out通道
            srcChannel.transferTo(0, srcChannel.size(), desChannel);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            AppUtils.closeQuietly(srcChannel, desChannel);
        }
    }

    public static String formatFileSize(long length) {
        double size = length * 1.0;
        double value;
        String unit;
        // Picks the largest unit whose value is strictly above 1: 1,572,864 bytes is 1.5 MB, but
        // exactly 1,048,576 bytes gives 1024.0 KB, and 512 bytes shows as 0.5 KB.
        if ((value = size / (1024 * 1024 * 1024)) > 1) {
            unit = "GB";
        } else if ((value = size / (1024 * 1024)) > 1) {
            unit = "MB";
        } else {
            value = size / 1024;
            unit = "KB";
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, unit);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        BufferedOutputStream bos = null;
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            OutputStream os = new FileOutputStream(file);
            bos = new BufferedOutputStream(os);
            // Writes the bitmap as JPEG at quality 85; returns true only when compression
            // succeeds, and false on a failed compress or any exception.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos)) {
                bos.flush();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(bos);
        }
        return false;
    }

    public static String getRealPathFromUri(Uri contentUri, Context context) {
        String path = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = null;
        try {
            // loadInBackground runs the query synchronously on the calling thread. The result is
            // "" when there is no cursor, no row, no data column, or an error.
            cursor = loader.loadInBackground();
            if (cursor == null) {
                return path;
            }
            if (cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index != -1)
                    path = cursor.getString(column_index);
            }
        } catch (Exception e) {
            path = "";
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }

        return path;
    }
}
