/*
 * Stand-in for Tencent's X5 browser kernel SDK (QbSdk). The X5 kernel is a separate renderer that
 * is downloaded from its maker's servers and cannot be had here; the app uses no X5 WebView, so
 * initialising it only reports that the kernel is not there and the system WebView is used.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /** No X5 core is downloaded here, over any network. */
    public static void setDownloadWithoutWifi(boolean enabled) {
    }

    /** Reports on the main thread that the core is initialised and that no X5 core is in use. */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
