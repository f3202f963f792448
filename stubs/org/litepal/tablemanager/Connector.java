// Stand-in for LitePal's tablemanager.Connector: opens the app's SQLite database; tables are
// created by DataSupport when a model class is first used.
package org.litepal.tablemanager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePal;

public class Connector {

    private static final String DB_NAME = "litepal.db";
    private static SQLiteOpenHelper sHelper;

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            sHelper = new SQLiteOpenHelper(LitePal.getContext(), DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    /** Drops the helper so that the next getDatabase opens the database of a new context. */
    public static synchronized void reset() {
        sHelper = null;
    }
}
