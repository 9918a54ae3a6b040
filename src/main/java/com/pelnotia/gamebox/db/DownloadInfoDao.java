/*
 * Maps DownloadInfo objects to rows of the DOWNLOAD_INFO table, keyed by the download URL text
 * instead of a row id. The column order fixed in createTable is repeated in several places that
 * must stay in step. Both bindValues methods bind to positions 1 to 16, and both readEntity
 * methods read offset+0 to offset+15. Properties gives each column its ordinal, so the binding
 * position equals the ordinal plus one. Adding or moving a column means editing all of these
 * together.
 */
package com.pelnotia.gamebox.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelnotia.gamebox.bean.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_INFO".
 */
public class DownloadInfoDao extends AbstractDao<DownloadInfo, String> {

    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * DaoSession builds this with a config that already has its identity scope, so entities loaded
     * here go through that session's cache.
     */
    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Primitive fields get NOT NULL columns, and strings are nullable except DOWNLOAD_URL, the
     * primary key. Passing ifNotExists=true makes the call harmless on a database that already has
     * the table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"DOWNLOAD_INFO\" (\"GAME_ID\" INTEGER NOT NULL ,\"TOTAL_SIZE\" INTEGER NOT NULL ,\"HAS_READ\" INTEGER NOT NULL ,\"PROGRESS\" INTEGER NOT NULL ,\"STATUS\" INTEGER NOT NULL ,\"DOWNLOAD_URL\" TEXT PRIMARY KEY NOT NULL ,\"PACKAGE_NAME\" TEXT,\"FILE_PATH\" TEXT,\"IMG_URL\" TEXT,\"NAME\" TEXT,\"DESC\" TEXT,\"SIZE\" TEXT,\"SCORE\" REAL NOT NULL ,\"DOWNLOAD_NUM\" TEXT,\"VERSION_NAME\" TEXT,\"START_TIME\" INTEGER NOT NULL );");
    }

    /**
     * With ifExists=false, dropping a missing table makes execSQL fail; the upgrade path passes
     * true.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Used with greenDAO's Database wrapper; the SQLiteStatement overload below must bind the same
     * values at the same positions.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // Statements are reused, so clearing them first turns every skipped null string into SQL
        // NULL instead of leaving a value from the previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.gameId);
        stmt.bindLong(2, entity.totalSize);
        stmt.bindLong(3, entity.hasRead);
        stmt.bindLong(4, entity.progress);
        stmt.bindLong(5, entity.status);

        // A null downloadUrl leaves the key parameter NULL, and the NOT NULL primary key rejects
        // that on insert.
        String downloadUrl = entity.downloadUrl;
        if (downloadUrl != null) {
            stmt.bindString(6, downloadUrl);
        }

        // For example, packageName has ordinal 6 in Properties, binds at position 7 and is read
        // back from offset+6.
        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(7, packageName);
        }

        String filePath = entity.filePath;
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }

        String imgUrl = entity.imgUrl;
        if (imgUrl != null) {
            stmt.bindString(9, imgUrl);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(10, name);
        }

        String desc = entity.desc;
        if (desc != null) {
            stmt.bindString(11, desc);
        }

        String size = entity.size;
        if (size != null) {
            stmt.bindString(12, size);
        }
        // The float score is widened to double for the REAL column, and readEntity narrows it back
        // with getFloat, so a value such as 4.5 comes back unchanged.
        stmt.bindDouble(13, entity.score);

        String downloadNum = entity.downloadNum;
        if (downloadNum != null) {
            stmt.bindString(14, downloadNum);
        }

        String versionName = entity.versionName;
        if (versionName != null) {
            stmt.bindString(15, versionName);
        }
        // START_TIME is the last column of the CREATE TABLE statement, so it takes the final
        // position, 16.
        stmt.bindLong(16, entity.startTime);
    }

    /**
     * Binds the same way for the platform SQLiteStatement; keep this identical to the overload
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.gameId);
        stmt.bindLong(2, entity.totalSize);
        stmt.bindLong(3, entity.hasRead);
        stmt.bindLong(4, entity.progress);
        stmt.bindLong(5, entity.status);

        String downloadUrl = entity.downloadUrl;
        if (downloadUrl != null) {
            stmt.bindString(6, downloadUrl);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(7, packageName);
        }

        String filePath = entity.filePath;
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }

        String imgUrl = entity.imgUrl;
        if (imgUrl != null) {
            stmt.bindString(9, imgUrl);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(10, name);
        }

        String desc = entity.desc;
        if (desc != null) {
            stmt.bindString(11, desc);
        }

        String size = entity.size;
        if (size != null) {
            stmt.bindString(12, size);
        }
        stmt.bindDouble(13, entity.score);

        String downloadNum = entity.downloadNum;
        if (downloadNum != null) {
            stmt.bindString(14, downloadNum);
        }

        String versionName = entity.versionName;
        if (versionName != null) {
            stmt.bindString(15, versionName);
        }
        stmt.bindLong(16, entity.startTime);
    }

    /**
     * The key is the URL text, not the SQLite rowid, so the rowId from the insert is ignored and
     * the entity's own downloadUrl is returned.
     */
    @Override
    protected final String updateKeyAfterInsert(DownloadInfo entity,long rowId) {
        return entity.downloadUrl;
    }

    /**
     * Position 5 relative to offset is DOWNLOAD_URL, which matches Properties.downloadUrl.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DownloadInfo readEntity(Cursor cursor,int offset) {
        // Builds a new entity from the row starting at offset, which is nonzero when the cursor
        // carries other columns first. Nullable text columns become null, not empty strings.
        DownloadInfo entity = new DownloadInfo();
        entity.gameId = cursor.getInt(offset + 0);
        entity.totalSize = cursor.getLong(offset + 1);
        entity.hasRead = cursor.getLong(offset + 2);
        entity.progress = cursor.getInt(offset + 3);
        entity.status = cursor.getInt(offset + 4);
        entity.downloadUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.packageName = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.filePath = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.imgUrl = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.name = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.desc = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.size = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.score = cursor.getFloat(offset + 12);
        entity.downloadNum = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.versionName = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.startTime = cursor.getLong(offset + 15);
        return entity;
    }

    /**
     * Overwrites every field of an existing entity in place, for reloading an object already held,
     * using the same column positions as the method above.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        entity.gameId = cursor.getInt(offset + 0);
        entity.totalSize = cursor.getLong(offset + 1);
        entity.hasRead = cursor.getLong(offset + 2);
        entity.progress = cursor.getInt(offset + 3);
        entity.status = cursor.getInt(offset + 4);
        entity.downloadUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.packageName = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.filePath = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.imgUrl = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.name = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.desc = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.size = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.score = cursor.getFloat(offset + 12);
        entity.downloadNum = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.versionName = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.startTime = cursor.getLong(offset + 15);
    }

    /**
     * This tolerates null, unlike hasKey, which dereferences the entity and so needs a non-null
     * argument.
     */
    @Override
    public String getKey(DownloadInfo entity) {
        if (entity != null) {
            return entity.downloadUrl;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        return entity.downloadUrl != null;
    }

    /**
     * Returning true allows update calls on existing rows, which are matched by DOWNLOAD_URL.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each Property gives the ordinal, Java type, field name, primary-key flag and column name.
     * Query builders use these to form conditions, and only downloadUrl is flagged as the key.
     */
    public static class Properties{
        public final static Property gameId = new Property(0, int.class, "gameId", false, "GAME_ID");
        public final static Property totalSize = new Property(1, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property hasRead = new Property(2, long.class, "hasRead", false, "HAS_READ");
        public final static Property progress = new Property(3, int.class, "progress", false, "PROGRESS");
        public final static Property status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property downloadUrl = new Property(5, String.class, "downloadUrl", true, "DOWNLOAD_URL");
        public final static Property packageName = new Property(6, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property filePath = new Property(7, String.class, "filePath", false, "FILE_PATH");
        public final static Property imgUrl = new Property(8, String.class, "imgUrl", false, "IMG_URL");
        public final static Property name = new Property(9, String.class, "name", false, "NAME");
        public final static Property desc = new Property(10, String.class, "desc", false, "DESC");
        public final static Property size = new Property(11, String.class, "size", false, "SIZE");
        public final static Property score = new Property(12, float.class, "score", false, "SCORE");
        public final static Property downloadNum = new Property(13, String.class, "downloadNum", false, "DOWNLOAD_NUM");
        public final static Property versionName = new Property(14, String.class, "versionName", false, "VERSION_NAME");
        public final static Property startTime = new Property(15, long.class, "startTime", false, "START_TIME");
    }

}
