/*
 * Builds the app's folder layout under one base directory, chosen once per process. External
 * storage is used when available, otherwise the cache directory. Each folder is created before its
 * path is returned, and every path ends with a slash so callers can append file names.
 */
package com.pelnotia.gamebox.login;

import com.pelnotia.gamebox.base.util.FileUtils;

import java.io.File;

/**
 * 文件存储路径
 */
public class StoragePaths {
    private static String baseDir;

    /**
     * 删除基础路径
     */
    public static void deleteBaseDir() {
        FileUtils.deleteFile(getBaseDir());
    }

    /**
     * 基础路径
     *
     * @return 路径
     */
    public static String getBaseDir() {
        // The choice is cached, so if external storage becomes available later, the base stays
        // where it was first placed.
        if (baseDir == null) {
            if (FileUtils.isExternalStorageAvailable()) {
                // 优先存在外部存储
                baseDir = FileUtils.getExternalStoragePath() + "GameBox/";
            } else {
                // 其次存在缓存目录
                baseDir = FileUtils.getCacheDirPath() + "GameBox/";
            }
        }
        // createDir runs on every call, so a base removed by deleteBaseDir is recreated on next
        // use.
        FileUtils.createDir(baseDir);
        return baseDir;
    }

    /**
     * 基础路径占用空间
     *
     * @return 字符串
     */
    public static String getBaseDirSize() {
        return FileUtils.formatFileSize(FileUtils.getFolderSize(new File(getBaseDir())));
    }

    /**
     * 下载目录
     *
     * @return 路径
     */
    public static String getDownloadDir() {
        String downloadDir = getBaseDir() + "downlaod/";
        FileUtils.createDir(downloadDir);
        return downloadDir;
    }

    /**
     * 图片缓存目录
     *
     * @return 路径
     */
    public static String getImageCacheDir() {
        String cacheDir = getBaseDir() + ".image_cache/";
        FileUtils.createDir(cacheDir);
        return cacheDir;
    }
}
