/*
 * Maps Task objects to rows of the SQLite table t_work through greenDAO's AbstractDao, with a Long
 * key stored in column _id. Reading copies one cursor row, starting at a given column offset, into
 * a new or an existing Task. Writing binds the Task's eleven fields into a prepared statement in
 * column order, and after an insert the generated row id is written back into the Task.
 * createTable and dropTable manage the schema, and Properties describes the same eleven columns.
 * The column order in the schema, the cursor offsets, the bind indexes and the property ordinals
 * must all agree.
 */
package com.learn.draw.sub.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import model.Task;

public class WorkDao extends AbstractDao<Task, Long> {
    /**
     * Must match the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "t_work";

    public WorkDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public WorkDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * Returns null both for a null entity and for an entity that has not been inserted yet, whose
     * id is still null.
     */
    @Override
    public Long getKey(Task entity) {
        if ((entity != null)) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A null id marks a Task with no row yet; updateKeyAfterInsert fills it in after the insert.
     */
    @Override
    public boolean hasKey(Task entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Reads only column 0 (_id) at the given offset; a NULL there gives a null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a Task from eleven consecutive columns starting at offset, in schema order, so with
     * offset 0 column 5 is cur_line_pos. Text and blob columns are null-checked. The int and long
     * columns are read directly, and the NOT NULL constraints on those columns in createTable back
     * this up.
     */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        Task entity = new Task(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // state
                cursor.getLong(offset + 2), // picId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbnail
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // preview
                cursor.getInt(offset + 5), // curLinePos
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // linePath
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fillPath
                cursor.getLong(offset + 8), // updateTime
                cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9), // paintingData
                cursor.isNull(offset + 10) ? null : cursor.getBlob(offset + 10) // chartletData
        );
        return entity;
    }

    /**
     * Uses the same column layout as the constructor form above but fills an existing Task through
     * its setters, so both methods must change together when a column is added.
     */
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setState(cursor.getInt(offset + 1));
        entity.setPicId(cursor.getLong(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPreview(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCurLinePos(cursor.getInt(offset + 5));
        entity.setLinePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFillPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
        entity.setPaintingData(cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9));
        entity.setChartletData(cursor.isNull(offset + 10) ? null : cursor.getBlob(offset + 10));
    }

    /**
     * The id column is INTEGER PRIMARY KEY AUTOINCREMENT, so when bindValues left it unbound the
     * database assigns rowId. That value is copied into the entity and returned as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Task entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Bind indexes are one-based, so each field goes to its column ordinal plus one: state, column
     * 1, is bound at index 2.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Task entity) {
        // Clearing first makes every field skipped below bind as SQL NULL, instead of keeping a
        // value from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, which is NULL, so the database generates the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getState());
        stmt.bindLong(3, entity.getPicId());

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }

        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(5, preview);
        }
        stmt.bindLong(6, entity.getCurLinePos());

        String linePath = entity.getLinePath();
        if (linePath != null) {
            stmt.bindString(7, linePath);
        }

        String fillPath = entity.getFillPath();
        if (fillPath != null) {
            stmt.bindString(8, fillPath);
        }
        stmt.bindLong(9, entity.getUpdateTime());

        byte[] paintingData = entity.getPaintingData();
        if (paintingData != null) {
            stmt.bindBlob(10, paintingData);
        }

        byte[] chartletData = entity.getChartletData();
        if (chartletData != null) {
            stmt.bindBlob(11, chartletData);
        }
    }

    /**
     * Makes the same bindings as the SQLiteStatement overload, for greenDAO's Database wrapper;
     * the two must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Task entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getState());
        stmt.bindLong(3, entity.getPicId());

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }

        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(5, preview);
        }
        stmt.bindLong(6, entity.getCurLinePos());

        String linePath = entity.getLinePath();
        if (linePath != null) {
            stmt.bindString(7, linePath);
        }

        String fillPath = entity.getFillPath();
        if (fillPath != null) {
            stmt.bindString(8, fillPath);
        }
        stmt.bindLong(9, entity.getUpdateTime());

        byte[] paintingData = entity.getPaintingData();
        if (paintingData != null) {
            stmt.bindBlob(10, paintingData);
        }

        byte[] chartletData = entity.getChartletData();
        if (chartletData != null) {
            stmt.bindBlob(11, chartletData);
        }
    }


    /**
     * The column order here defines the offsets used by readEntity and the ordinals in Properties.
     * With ifNotExists true, the statement does nothing when t_work already exists instead of
     * failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_work\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STATE\" INTEGER NOT NULL ," + // 1: state
                "\"pic_id\" INTEGER NOT NULL ," + // 2: picId
                "\"THUMBNAIL\" TEXT," + // 3: thumbnail
                "\"PREVIEW\" TEXT," + // 4: preview
                "\"cur_line_pos\" INTEGER NOT NULL ," + // 5: curLinePos
                "\"line_path\" TEXT," + // 6: linePath
                "\"fill_path\" TEXT," + // 7: fillPath
                "\"update_time\" INTEGER NOT NULL ," + // 8: updateTime
                "\"painting_data\" BLOB," + // 9: paintingData
                "\"chartlet_data\" BLOB);"); // 10: chartletData
    }

    /**
     * With ifExists false, dropping a table that does not exist is an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_work\"";
        db.execSQL(sql);
    }

    /**
     * Column descriptors used to build queries: ordinal, Java type, field name, primary-key flag
     * and column name. The ordinals match the cursor offsets used above.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property State = new Property(1, int.class, "state", false, "STATE");
        public final static Property PicId = new Property(2, long.class, "picId", false, "pic_id");
        public final static Property Thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Preview = new Property(4, String.class, "preview", false, "PREVIEW");
        public final static Property CurLinePos = new Property(5, int.class, "curLinePos", false, "cur_line_pos");
        public final static Property LinePath = new Property(6, String.class, "linePath", false, "line_path");
        public final static Property FillPath = new Property(7, String.class, "fillPath", false, "fill_path");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "update_time");
        public final static Property PaintingData = new Property(9, byte[].class, "paintingData", false, "painting_data");
        public final static Property ChartletData = new Property(10, byte[].class, "chartletData", false, "chartlet_data");
    }

}
