package storage;

import android.content.Context;

import com.learn.draw.sub.database.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app's greenDAO database (App uses the name "drawAI"); onCreate of DaoMaster.OpenHelper
 * creates every table on first open.
 */
public class DatabaseHelper extends DaoMaster.OpenHelper {

    public DatabaseHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Schema version 1 is the only one, so an upgrade only adds tables that are missing.
        DaoMaster.createAllTables(db, true);
    }
}
