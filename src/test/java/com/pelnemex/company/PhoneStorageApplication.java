package com.pelnemex.company;

import android.content.Context;
import android.os.Environment;

import com.pelnemex.company.app.MyApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app with a phone's storage, as every test and the start run it (robolectric.properties), so
 * that nothing is written under the machine's own /data: external storage is mounted (Robolectric's
 * is not, and the app would then keep its files in /data), and Umeng's database, whose directory
 * Umeng fixes to /data/data/&lt;package&gt;/databases/, goes to the app's own database directory.
 */
public class PhoneStorageApplication extends MyApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }

    @Implements(className = "com.umeng.analytics.pro.v", isInAndroidSdk = false)
    public static class UmengDatabaseDirectory {
        @Implementation
        protected static String a(Context context) {
            return context.getDatabasePath("ua.db").getParent() + "/";
        }
    }
}
