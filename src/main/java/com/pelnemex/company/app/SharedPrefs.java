/*
 * Wraps the private preferences file "Time_company_pre" in a lazily built singleton with typed get
 * and put helpers. Each put commits synchronously, so the value is on disk when the call returns.
 * It also holds storagePath, which only initStoragePath sets.
 */
package com.pelnemex.company.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.company.util.FileUtil;

import java.io.File;

public class SharedPrefs {

    private static volatile SharedPrefs instance;

    public String storagePath;
    private SharedPreferences preferences;

    private SharedPrefs() {

        // Reads MyApplication.getInstance(), so the first getInstance call must come after the
        // application has set its instance.
        preferences = MyApplication.getInstance().getSharedPreferences("Time_company_pre", Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance() {
        if (instance == null) {
            synchronized (SharedPrefs.class) {
                if (instance == null) {
                    instance = new SharedPrefs();
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void initStoragePath() {
        // The path is the storage directory's absolute path, then the separator, then the name
        // literal exactly as written. ensureDirectory is then called on that path.
        storagePath = FileUtil.getStorageDir().getAbsolutePath() + File.separator + "Time_company ";
        FileUtil.ensureDirectory(storagePath);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
