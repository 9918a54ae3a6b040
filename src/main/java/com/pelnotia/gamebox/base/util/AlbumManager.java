package com.pelnotia.gamebox.base.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.AppHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Local photos from the media store, newest first, grouped by folder (category), and the photos
 * the user has picked. Category -1 holds every photo.
 */
public class AlbumManager {
    private static AlbumManager instance;
    private List<AlbumPhoto> selectedPhotos;
    /** One photo object a path, shared by the album, its preview and the picks. */
    private final Map<String, AlbumPhoto> photosByPath = new HashMap<>();

    public static class AlbumPhoto {
        public String name;
        public String path;
        public int width;
        public int height;
        public long size;
        public long dateAdded;
        public boolean selected;

        public AlbumPhoto() {
        }
    }

    public static class AlbumCategory {
        public int id;
        public String name;
        public String cover;
        public List<AlbumPhoto> photos;
    }

    public static synchronized AlbumManager getInstance() {
        if (instance == null) {
            instance = new AlbumManager();
        }
        return instance;
    }

    /**
     * Forgets the picked photos and the photos read so far.
     */
    public static void clear() {
        getInstance().selectedPhotos = null;
        getInstance().photosByPath.clear();
    }

    /**
     * The picked photos, or null when none were set.
     */
    public List<AlbumPhoto> getSelectedPhotos() {
        return selectedPhotos;
    }

    public void setSelectedPhotos(List<AlbumPhoto> photos) {
        selectedPhotos = photos;
    }

    /**
     * Drops the picked photos with this path; the album shows them unticked.
     */
    public void remove(String path) {
        if (selectedPhotos == null || path == null) return;
        for (int i = selectedPhotos.size() - 1; i >= 0; i--) {
            if (path.equals(selectedPhotos.get(i).path)) {
                selectedPhotos.remove(i).selected = false;
            }
        }
    }

    /**
     * Photos of one folder, or of all folders for -1.
     */
    public List<AlbumPhoto> loadPhotos(int categoryId) {
        List<AlbumPhoto> photos = new ArrayList<>();
        String selection = null;
        String[] args = null;
        if (categoryId != -1) {
            selection = MediaStore.Images.Media.BUCKET_ID + "=?";
            args = new String[]{String.valueOf(categoryId)};
        }
        Cursor cursor = query(selection, args);
        if (cursor == null) return photos;
        try {
            while (cursor.moveToNext()) {
                photos.add(readPhoto(cursor));
            }
        } finally {
            cursor.close();
        }
        return photos;
    }

    /**
     * One category a folder, in the order of their newest photos; with withAll an "all photos"
     * category (-1) comes first.
     */
    public List<AlbumCategory> loadCategories(boolean withAll) {
        Map<Integer, AlbumCategory> categories = new LinkedHashMap<>();
        List<AlbumPhoto> all = new ArrayList<>();
        Cursor cursor = query(null, null);
        if (cursor != null) {
            try {
                int bucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int bucketName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    AlbumPhoto photo = readPhoto(cursor);
                    all.add(photo);
                    int id = cursor.getInt(bucketId);
                    AlbumCategory category = categories.get(id);
                    if (category == null) {
                        category = new AlbumCategory();
                        category.id = id;
                        category.name = cursor.getString(bucketName);
                        category.cover = photo.path;
                        category.photos = new ArrayList<>();
                        categories.put(id, category);
                    }
                    category.photos.add(photo);
                }
            } finally {
                cursor.close();
            }
        }
        List<AlbumCategory> result = new ArrayList<>();
        if (withAll) {
            AlbumCategory category = new AlbumCategory();
            category.id = -1;
            category.name = ResUtils.getString(R.string.photo);
            category.cover = all.isEmpty() ? null : all.get(0).path;
            category.photos = all;
            result.add(category);
        }
        result.addAll(categories.values());
        return result;
    }

    private Cursor query(String selection, String[] args) {
        ContentResolver resolver = AppHolder.getApplication().getContentResolver();
        String[] projection = {
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try {
            return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, args,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            LogUtils.error("AlbumManager", e);
            return null;
        }
    }

    private AlbumPhoto readPhoto(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        AlbumPhoto photo = photosByPath.get(path);
        if (photo == null) {
            photo = new AlbumPhoto();
            photosByPath.put(path, photo);
        }
        photo.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        photo.path = path;
        photo.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
        photo.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
        photo.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        photo.dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
        return photo;
    }
}
