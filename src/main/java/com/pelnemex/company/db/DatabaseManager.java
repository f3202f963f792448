/*
 * Lazily creates one process-wide holder of LitePal's database, using double-checked locking on a
 * volatile field. It also lets callers close that database, but close leaves the cached instance
 * in place, so later getInstance calls return the same object.
 */
package com.pelnemex.company.db;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

public class DatabaseManager {
    private SQLiteDatabase database;
    private static volatile DatabaseManager instance = null;

    private DatabaseManager() {
        this.database = Connector.getDatabase();
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }
}
