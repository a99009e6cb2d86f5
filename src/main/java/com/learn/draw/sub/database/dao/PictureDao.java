/*
 * Converts Picture objects to and from rows of t_picture for greenDAO. Reads go through readKey
 * and the two readEntity methods, which take values from a cursor at a base offset. Writes go
 * through bindValues, which fills a prepared insert or update statement, and updateKeyAfterInsert
 * copies the new row id back after an insert. createTable builds the table, and Properties lists
 * each column for query building.
 */
package com.learn.draw.sub.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import model.Picture;

/**
 * greenDAO mapping of Picture to table t_picture. The rows of select * are read in this column order, so
 * PictureRepository and the bundled draw.ai rely on it. Column order 0..7 is shared by readEntity, bindValues
 * (shifted by one), createTable and Properties.
 */
public class PictureDao extends AbstractDao<Picture, Long> {
    /**
     * DaoConfig reads this field by reflection to name the table, so it has to match the name used
     * in createTable.
     */
    public static final String TABLENAME = "t_picture";

    public PictureDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public PictureDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    @Override
    public Long getKey(Picture entity) {
        if ((entity != null)) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Picture entity) {
        // Unlike getKey, this throws on a null entity. A null id marks an unsaved Picture, which
        // save() inserts instead of updating.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this table's columns sit after others in a result row. The key is always
        // at offset + 0, so offset 8 reads column 8.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Picture readEntity(Cursor cursor, int offset) {
        // Columns declared NOT NULL (num, state, visible_date) are read with getInt and no null
        // check. The nullable ones turn SQL NULL into a Java null, so content, timestamp, preView
        // and mask may come back null.
        Picture entity = new Picture(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // svgId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timestamp
                cursor.getInt(offset + 4), // flags
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // preView
                cursor.getInt(offset + 6), // version
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // mask
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Picture entity, int offset) {
        // Same column mapping as the constructor form, but it writes into an existing object, as
        // when an entity is reloaded from its row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSvgId(cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setFlags(cursor.getInt(offset + 4));
        entity.setPreView(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVersion(cursor.getInt(offset + 6));
        entity.setMask(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(Picture entity, long rowId) {
        // The row id SQLite gave the AUTOINCREMENT _id is written back, so the same Picture can
        // later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Picture entity) {
        // The compiled statement is reused across entities. Clearing it first makes every field
        // skipped below bind as NULL instead of keeping the previous entity's value. A null id
        // therefore leaves parameter 1 NULL, and SQLite assigns a new _id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes start at 1, so column n binds at n + 1. For example, svgId in column 1
        // binds at 2, and mask in column 7 binds at 8.
        stmt.bindLong(2, entity.getSvgId());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }
        stmt.bindLong(5, entity.getFlags());
        String preView = entity.getPreView();
        if (preView != null) {
            stmt.bindString(6, preView);
        }
        stmt.bindLong(7, entity.getVersion());
        Integer mask = entity.getMask();
        if (mask != null) {
            stmt.bindLong(8, mask);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Picture entity) {
        // Same bindings as the SQLiteStatement overload, done through greenDAO's Database wrapper;
        // a column change has to be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSvgId());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }
        stmt.bindLong(5, entity.getFlags());
        String preView = entity.getPreView();
        if (preView != null) {
            stmt.bindString(6, preView);
        }
        stmt.bindLong(7, entity.getVersion());
        Integer mask = entity.getMask();
        if (mask != null) {
            stmt.bindLong(8, mask);
        }
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Property names differ from column names here: svgId is stored in num, timestamp in
        // sub_id and mask in UNLOCK_STICKER. Hand-written SQL must use the column names listed in
        // Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"t_picture\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"num\" INTEGER NOT NULL," + // 1: svgId
                "\"content\" TEXT," + // 2: content
                "\"sub_id\" INTEGER," + // 3: timestamp
                "\"state\" INTEGER NOT NULL," + // 4: flags
                "\"path\" TEXT," + // 5: preView
                "\"visible_date\" INTEGER NOT NULL," + // 6: version
                "\"UNLOCK_STICKER\" INTEGER);"); // 7: mask
    }

    /**
     * Each Property ordinal equals its column index.
     */
    public static class Properties {
        /**
         * The ordinal fixes each column's place in the SELECT list greenDAO builds, which is why
         * readEntity finds field n at offset + n.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SvgId = new Property(1, int.class, "svgId", false, "num");
        public final static Property Content = new Property(2, String.class, "content", false, "content");
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "sub_id");
        public final static Property Flags = new Property(4, int.class, "flags", false, "state");
        public final static Property PreView = new Property(5, String.class, "preView", false, "path");
        public final static Property Version = new Property(6, int.class, "version", false, "visible_date");
        public final static Property Mask = new Property(7, Integer.class, "mask", false, "UNLOCK_STICKER");
    }

}
