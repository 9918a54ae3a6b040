/*
 * Download record holding file, progress, speed and timing values, plus the app details shown for
 * it.
 */
package com.pelnotia.gamebox.bean;

public class DownloadInfo {
    public static final int GAMEBOX_UPDATE_ID = -1024;

    public String filePath;
    public int gameId;
    /**
     * status starts at -1 until it is set. totalSize and hasRead are byte counts held as longs,
     * while progress is an int.
     */
    public int status = -1;
    public long totalSize;
    public long hasRead;
    public long speed;
    public int progress;

    public long startTime;
    public long lastCalculateTime;

    public String packageName;
    public String versionName;
    public String downloadUrl;

    public String name;
    public String size;
    public String imgUrl;
    public String desc;
    public float score;
    public String downloadNum;
}
