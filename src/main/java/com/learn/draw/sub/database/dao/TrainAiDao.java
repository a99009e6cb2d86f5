/*
 * Converts Attachment objects to and from rows of t_train_ai for greenDAO. Rows are read through
 * readKey and the two readEntity methods at a base offset. Objects are written through the two
 * bindValues overloads into a reused statement, and updateKeyAfterInsert puts the generated id
 * back. Column names here follow the field names, with mimeType in mime_type. createTable and
 * Properties give the same ten columns for table creation and queries.
 */
package com.learn.draw.sub.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import model.Attachment;

/**
 * greenDAO mapping of Attachment (a train-AI item) to table t_train_ai. Column order 0..9 is shared by readEntity, bindValues
 * (shifted by one), createTable and Properties.
 */
public class TrainAiDao extends AbstractDao<Attachment, Long> {
    /**
     * DaoConfig reads this constant by reflection; it must name the same table that createTable
     * creates.
     */
    public static final String TABLENAME = "t_train_ai";

    public TrainAiDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public TrainAiDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    @Override
    public Long getKey(Attachment entity) {
        // A null entity yields null, as does an Attachment whose id is still null because it was
        // never inserted.
        if ((entity != null)) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Attachment entity) {
        // Requires a non-null entity. A null id makes save() insert the Attachment rather than
        // update it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, so with offset 0 it is the first column of a plain select.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Attachment readEntity(Cursor cursor, int offset) {
        // The nullable columns (title, url, mime_type, data, owner) map SQL NULL to Java null, and
        // data is read as a byte array with getBlob. flags, status, code and size are NOT NULL and
        // read directly; size is read with getLong because it is a long.
        Attachment entity = new Attachment(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mimeType
                cursor.getInt(offset + 4), // flags
                cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5), // data
                cursor.getInt(offset + 6), // status
                cursor.getInt(offset + 7), // code
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // owner
                cursor.getLong(offset + 9) // size
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Attachment entity, int offset) {
        // Writes each column into an existing Attachment in the same order as the constructor
        // form, for reloading an object already held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMimeType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFlags(cursor.getInt(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setCode(cursor.getInt(offset + 7));
        entity.setOwner(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSize(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(Attachment entity, long rowId) {
        // Puts the rowid SQLite generated into the entity so it can be addressed by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Attachment entity) {
        // Clearing is what turns each skipped null field into NULL on a reused statement;
        // otherwise the previous Attachment's title, data or owner would be written again.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound and so NULL, which lets the AUTOINCREMENT key choose the new
            // row's id.
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(4, mimeType);
        }
        // Primitive fields are always bound, so the NOT NULL columns flags, status, code and size
        // never receive NULL from this method.
        stmt.bindLong(5, entity.getFlags());
        byte[] data = entity.getData();
        if (data != null) {
            // The blob binds at index 6 for column 5; each column n binds at n + 1, so owner in
            // column 8 binds at 9 and size in column 9 binds at 10.
            stmt.bindBlob(6, data);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getCode());
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(9, owner);
        }
        stmt.bindLong(10, entity.getSize());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Attachment entity) {
        // Same bindings for greenDAO's Database wrapper; any column change must be repeated here
        // and in the overload above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(4, mimeType);
        }
        stmt.bindLong(5, entity.getFlags());
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(6, data);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getCode());
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(9, owner);
        }
        stmt.bindLong(10, entity.getSize());
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only id, flags, status, code and size are constrained; an Attachment can be stored with
        // every text field and data null.
        db.execSQL("CREATE TABLE " + constraint + "\"t_train_ai\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"title\" TEXT," + // 1: title
                "\"url\" TEXT," + // 2: url
                "\"mime_type\" TEXT," + // 3: mimeType
                "\"flags\" INTEGER NOT NULL," + // 4: flags
                "\"data\" BLOB," + // 5: data
                "\"status\" INTEGER NOT NULL," + // 6: status
                "\"code\" INTEGER NOT NULL," + // 7: code
                "\"owner\" TEXT," + // 8: owner
                "\"size\" INTEGER NOT NULL);"); // 9: size
    }

    /**
     * Each Property ordinal equals its column index.
     */
    public static class Properties {
        /**
         * Ordinals equal column positions and must stay gap-free, since greenDAO builds its SELECT
         * column list in ordinal order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
        public final static Property Url = new Property(2, String.class, "url", false, "url");
        public final static Property MimeType = new Property(3, String.class, "mimeType", false, "mime_type");
        public final static Property Flags = new Property(4, int.class, "flags", false, "flags");
        public final static Property Data = new Property(5, byte[].class, "data", false, "data");
        public final static Property Status = new Property(6, int.class, "status", false, "status");
        public final static Property Code = new Property(7, int.class, "code", false, "code");
        public final static Property Owner = new Property(8, String.class, "owner", false, "owner");
        /**
         * size is the only long field besides id, so it is declared with long.class and bound with
         * bindLong without narrowing.
         */
        public final static Property Size = new Property(9, long.class, "size", false, "size");
    }

}
