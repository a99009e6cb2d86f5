/*
 * Converts Layout objects to and from rows of t_subject for greenDAO. Cursor rows enter through
 * readKey and the two readEntity methods, each reading from a base offset. Entities leave through
 * the two bindValues overloads, which fill a reused insert or update statement. The id SQLite
 * assigns flows back through updateKeyAfterInsert. createTable and Properties describe the same
 * ten columns for table creation and query building.
 */
package com.learn.draw.sub.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import model.Layout;

/**
 * greenDAO mapping of Layout (a subject) to table t_subject. The rows of select * are read in this column order. Column order 0..9 is shared by readEntity, bindValues
 * (shifted by one), createTable and Properties.
 */
public class SubjectDao extends AbstractDao<Layout, Long> {
    /**
     * Read by reflection in DaoConfig, so it must stay equal to the table name in createTable.
     */
    public static final String TABLENAME = "t_subject";

    public SubjectDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public SubjectDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    @Override
    public Long getKey(Layout entity) {
        // A null entity and an unsaved one both give null, meaning there is no key to look up in
        // the identity scope.
        if ((entity != null)) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Layout entity) {
        // Throws on a null entity, unlike getKey. A null id is how greenDAO tells a new Layout
        // from a stored one when saving.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The primary key is always the first of this table's columns, so it is read at offset + 0
        // whatever the offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Layout readEntity(Cursor cursor, int offset) {
        // Seven of the columns are NOT NULL integers and are read with getInt and no null check.
        // Only id, label and tag can be null. A NULL in an int column would come back as 0 rather
        // than null.
        Layout entity = new Layout(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // left
                cursor.getInt(offset + 2), // top
                cursor.getInt(offset + 3), // width
                cursor.getInt(offset + 4), // height
                cursor.getInt(offset + 5), // gravity
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // label
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tag
                cursor.getInt(offset + 8), // padding
                cursor.getInt(offset + 9) // margin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Layout entity, int offset) {
        // Fills an existing Layout from the row using the same offsets as the constructor form;
        // used when an entity already in memory is reloaded.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLeft(cursor.getInt(offset + 1));
        entity.setTop(cursor.getInt(offset + 2));
        entity.setWidth(cursor.getInt(offset + 3));
        entity.setHeight(cursor.getInt(offset + 4));
        entity.setGravity(cursor.getInt(offset + 5));
        entity.setLabel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPadding(cursor.getInt(offset + 8));
        entity.setMargin(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(Layout entity, long rowId) {
        // Stores the new rowid in the entity, so later update or delete calls can find its row by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Layout entity) {
        // Needed because the statement is reused. Without clearing, a null label or tag would keep
        // the previous entity's bound value instead of being written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so parameter 1 stays NULL and the AUTOINCREMENT key gives
            // the row a fresh id.
            stmt.bindLong(1, id);
        }
        // Each column index n binds at n + 1: left in column 1 binds at 2, label in column 6 binds
        // at 7, and margin in column 9 binds at 10.
        stmt.bindLong(2, entity.getLeft());
        stmt.bindLong(3, entity.getTop());
        stmt.bindLong(4, entity.getWidth());
        stmt.bindLong(5, entity.getHeight());
        stmt.bindLong(6, entity.getGravity());
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(7, label);
        }
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(8, tag);
        }
        stmt.bindLong(9, entity.getPadding());
        stmt.bindLong(10, entity.getMargin());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Layout entity) {
        // Mirror of the SQLiteStatement overload for greenDAO's Database wrapper; both must change
        // together with the column list.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLeft());
        stmt.bindLong(3, entity.getTop());
        stmt.bindLong(4, entity.getWidth());
        stmt.bindLong(5, entity.getHeight());
        stmt.bindLong(6, entity.getGravity());
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(7, label);
        }
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(8, tag);
        }
        stmt.bindLong(9, entity.getPadding());
        stmt.bindLong(10, entity.getMargin());
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The fields are stored under different column names: left in num, top in state, width in
        // bg_color, padding in visible_date and margin in count. Raw SQL has to use these column
        // names.
        db.execSQL("CREATE TABLE " + constraint + "\"t_subject\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"num\" INTEGER NOT NULL," + // 1: left
                "\"state\" INTEGER NOT NULL," + // 2: top
                "\"bg_color\" INTEGER NOT NULL," + // 3: width
                "\"btn_color\" INTEGER NOT NULL," + // 4: height
                "\"cover_color\" INTEGER NOT NULL," + // 5: gravity
                "\"banner_bg\" TEXT," + // 6: label
                "\"cover\" TEXT," + // 7: tag
                "\"visible_date\" INTEGER NOT NULL," + // 8: padding
                "\"count\" INTEGER NOT NULL);"); // 9: margin
    }

    /**
     * Each Property ordinal equals its column index.
     */
    public static class Properties {
        /**
         * Ordinals must run 0..9 without gaps or repeats, because greenDAO orders its SELECT
         * columns by them and readEntity depends on that order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Left = new Property(1, int.class, "left", false, "num");
        public final static Property Top = new Property(2, int.class, "top", false, "state");
        public final static Property Width = new Property(3, int.class, "width", false, "bg_color");
        public final static Property Height = new Property(4, int.class, "height", false, "btn_color");
        public final static Property Gravity = new Property(5, int.class, "gravity", false, "cover_color");
        public final static Property Label = new Property(6, String.class, "label", false, "banner_bg");
        public final static Property Tag = new Property(7, String.class, "tag", false, "cover");
        public final static Property Padding = new Property(8, int.class, "padding", false, "visible_date");
        public final static Property Margin = new Property(9, int.class, "margin", false, "count");
    }

}
