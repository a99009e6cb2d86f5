/*
 * Maps SavedColor entities to rows of t_color for greenDAO. readEntity builds or refills an entity
 * from cursor columns starting at an offset, bindValues writes its fields into a prepared
 * statement, and updateKeyAfterInsert copies the generated row id back. The column order id,
 * color, color_type is shared by createTable, the readers, the binders and Properties, so a change
 * to one must be made in all.
 */
package com.learn.draw.sub.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import model.SavedColor;

/**
 * greenDAO mapping of SavedColor (a palette colour) to table t_color. Column order 0..2 is shared by readEntity, bindValues
 * (shifted by one), createTable and Properties.
 */
public class ColorDao extends AbstractDao<SavedColor, Long> {
    public static final String TABLENAME = "t_color";

    public ColorDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public ColorDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    @Override
    public Long getKey(SavedColor entity) {
        // A null entity yields a null key instead of an exception.
        if ((entity != null)) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SavedColor entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the row be read when the t_color columns do not start at column 0: at
        // offset 3, the id is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SavedColor readEntity(Cursor cursor, int offset) {
        SavedColor entity = new SavedColor(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // color
                cursor.getInt(offset + 2) // colorType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SavedColor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setColor(cursor.getInt(offset + 1));
        entity.setColorType(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(SavedColor entity, long rowId) {
        // Receives SQLite's rowid after an insert, so an entity saved with a null id gets its
        // AUTOINCREMENT key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SavedColor entity) {
        // The statement can be reused, so clearing it keeps an earlier entity's id from staying
        // bound at position 1 when this id is null.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving position 1 unbound inserts NULL into the INTEGER PRIMARY KEY column, so SQLite
        // assigns the id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getColor());
        stmt.bindLong(3, entity.getColorType());
    }

    /**
     * Same binding as above for greenDAO's Database wrapper, so the two must change together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SavedColor entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getColor());
        stmt.bindLong(3, entity.getColorType());
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_color\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"color\" INTEGER NOT NULL," + // 1: color
                "\"color_type\" INTEGER NOT NULL);"); // 2: colorType
    }

    /**
     * Each Property ordinal equals its column index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Color = new Property(1, int.class, "color", false, "color");
        public final static Property ColorType = new Property(2, int.class, "colorType", false, "color_type");
    }

}
