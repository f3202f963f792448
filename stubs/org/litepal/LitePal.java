// Stand-in for LitePal's LitePal entry class: keeps the context the database is opened with.
package org.litepal;

import android.content.Context;

import org.litepal.tablemanager.Connector;

public class LitePal {

    private static Context sContext;

    public static void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != sContext) {
            sContext = app;
            Connector.reset();
        }
    }

    public static Context getContext() {
        if (sContext == null) throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        return sContext;
    }
}
