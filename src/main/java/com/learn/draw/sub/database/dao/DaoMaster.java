/*
 * Declares schema version 1 of the drawAI database and ties six DAOs to it. The constructor
 * registers each DAO class so greenDAO builds a config for it, and newSession hands those configs
 * to a DaoSession. OpenHelper's onCreate builds every table through each DAO's own createTable.
 */
package com.learn.draw.sub.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the "drawAI" schema, in greenDAO's generated form: registers the DAOs and creates all
 * their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to AbstractDaoMaster and to the open helper. Raising it makes Android take the
     * helper's upgrade path for database files created at version 1.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying database tables of all DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PictureDao.createTable(db, ifNotExists);
        SubjectDao.createTable(db, ifNotExists);
        ColorDao.createTable(db, ifNotExists);
        WorkDao.createTable(db, ifNotExists);
        TrainingDao.createTable(db, ifNotExists);
        TrainAiDao.createTable(db, ifNotExists);
    }


    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database interface, which the rest of the
        // master and the sessions use.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // registerDaoClass reads each DAO's TABLENAME field and Properties class by reflection.
        // Every DAO that DaoSession looks up in the config map must be registered here first.
        registerDaoClass(PictureDao.class);
        registerDaoClass(SubjectDao.class);
        registerDaoClass(ColorDao.class);
        registerDaoClass(WorkDao.class);
        registerDaoClass(TrainingDao.class);
        registerDaoClass(TrainAiDao.class);
    }

    public DaoSession newSession() {
        // The Session scope caches loaded entities by key, so loading the same row twice in one
        // session gives back the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database is first opened.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false here because onCreate runs only for a database that has no
            // schema yet. A table that already exists would make CREATE TABLE fail.
            createAllTables(db, false);
        }
    }
}
