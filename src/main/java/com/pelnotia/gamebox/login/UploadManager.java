/*
 * Starts one FileUploader per image path and relays each uploader's progress, success and failure
 * to every registered listener. Uploads are keyed by file path in uploaders, and an entry lives
 * from start until success or failure, so a path already in flight is skipped. As the
 * UploadRetryHandler, this class compresses the image into the image cache on the first attempt. A
 * success also drops the matching entry from the selected photo list.
 */
package com.pelnotia.gamebox.login;

import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.http.upload.FileUploader;
import com.pelnotia.gamebox.base.http.upload.UploadListener;
import com.pelnotia.gamebox.base.http.upload.UploadRequest;
import com.pelnotia.gamebox.base.http.upload.UploadRetryHandler;
import com.pelnotia.gamebox.base.util.BitmapUtils;
import com.pelnotia.gamebox.base.util.AlbumManager;
import com.pelnotia.gamebox.bean.PhotoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UploadManager implements UploadListener, UploadRetryHandler {
    private static volatile UploadManager instance;
    /**
     * LinkedHashSet keeps registration order and ignores a listener that is added twice.
     */
    private Set<UploadListener> listeners;
    private Map<String, FileUploader> uploaders;
    private ArrayList<PhotoInfo> photos;
    private List<PhotoInfo> selectedPhotos;

    private UploadManager() {
        listeners = new LinkedHashSet<>();
        uploaders = new HashMap<>();
        photos = new ArrayList<>();
        selectedPhotos = new ArrayList<>();
    }

    /**
     * return the singleton
     *
     * @return instance
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public void uploadImages(List<AlbumManager.AlbumPhoto> outList) {
        if (outList == null) return;
        Map<String, String> params = new HashMap<>();
        // One params map, holding the token read at this moment, is shared by every request in
        // this batch.
        params.put("token", UserManager.getToken());

        for (AlbumManager.AlbumPhoto media : outList) {
            FileUploader uploader = uploaders.get(media.path);
            if (uploader != null) {
                continue;
            }

            UploadRequest request = new UploadRequest();
            // The path doubles as the tag, which is how the callbacks find the uploader and the
            // photo again.
            request.filePath = request.tag = media.path;
            request.fieldName = "post_img";
            request.params = params;
            request.url = com.pelnotia.gamebox.base.http.HttpRequest.serverUrl("https://api.gamebox.example/app.php/CirclePublish/upload");

            uploader = new FileUploader(request, this);
            // Registers this manager as the retry handler, so FileUploader can call
            // refreshUploadData with a retry count.
            uploader.setPreProcessor(this);
            uploader.start();

            uploaders.put(media.path, uploader);
        }
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    public Map<String, FileUploader> getUploaders() {
        return uploaders;
    }

    @Override
    public void onProgress(String tag, long count, long total) {
        if (listeners.size() > 0) {
            for (UploadListener listener : listeners) {
                listener.onProgress(tag, count, total);
            }
        }
    }

    @Override
    public void onSuccess(String tag, HttpResponse r) {
        // Removing the entry lets the same path be uploaded again later.
        uploaders.remove(tag);
        removePhoto(tag);

        if (listeners.size() > 0) {
            for (UploadListener listener : listeners) {
                listener.onSuccess(tag, r);
            }
        }
    }

    @Override
    public void onFailure(String tag, int code, Exception error) {
        // On failure the selected photo stays; only the uploader entry goes, so the path can be
        // started again.
        uploaders.remove(tag);

        if (listeners.size() > 0) {
            for (UploadListener listener : listeners) {
                listener.onFailure(tag, code, error);
            }
        }
    }

    /**
     * Removes only the first selected photo whose filePath equals the given path.
     */
    public void removePhoto(String filePath) {
        Iterator<PhotoInfo> iterator = selectedPhotos.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().filePath.equals(filePath)) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public UploadRequest refreshUploadData(UploadRequest request, int retryCount) {
        // Compression happens only on attempt 0, and later retries keep whatever outputPath that
        // attempt set. Example: thread id 12 at 5000 ms gives the file name "125000.jpg" in the
        // image cache.
        if (retryCount == 0) {
            String outPath = StoragePaths.getImageCacheDir() + Thread.currentThread().getId() + System.currentTimeMillis() + ".jpg";
            if (BitmapUtils.compressImage(request.filePath, outPath)) {
                // If compression fails, outputPath stays unset and the request is returned
                // unchanged.
                request.outputPath = outPath;
            }
        }
        return request;
    }
}
