/*
 * Downloads an APK into the storage path kept in SharedPrefs and, when the file is complete, opens
 * the system installer on it. One lazily created shared instance owns a single download queue and
 * remembers the latest request. Calls to download therefore act as a toggle: a call while that
 * request is running cancels it, and a call with no request or a finished one starts a new
 * download. Progress and errors are only logged.
 */
package com.pelnemex.company.util;

import android.content.Context;
import android.content.Intent;

import com.pelnemex.company.R;
import com.pelnemex.company.app.SharedPrefs;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;

public class ApkDownloader {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built object.
     */
    private static volatile ApkDownloader instance;
    private DownloadRequest request;
    private DownloadQueue downloadQueue = NoHttp.newDownloadQueue();

    private ApkDownloader() {

    }

    public static ApkDownloader getInstance() {
        if (instance == null) {
            synchronized (ApkDownloader.class) {
                if (instance == null) instance = new ApkDownloader();
            }
        }
        return instance;
    }

    public void download(final Context context, String url) {
        // A request that exists but has neither started nor finished matches neither branch, so
        // the call then does nothing.
        if (request != null && request.isStarted() && !request.isFinished()) {
            request.cancel();
        } else if (request == null || request.isFinished()) {
            request = NoHttp.createDownloadRequest(url, SharedPrefs.getInstance().storagePath, true);
            request.setRetryCount(5);
            // The what value 2 is passed back to every callback, and onCancel relies on it to show
            // the cancel toast.
            downloadQueue.add(2, request, new DownloadListener() {
                @Override
                public void onDownloadError(int what, Exception exception) {
                    Logger.e("Exception " + exception.getMessage());
                }

                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                    Logger.e(context.getString(R.string.download_ing));
                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed) {
                    Logger.e("Download progress " + progress);
                }

                @Override
                public void onFinish(int what, String filePath) {
                    Logger.e("Download finish, file path: " + filePath);
                    File file = new File(filePath);
                    Intent install = new Intent();
                    // Needed because the given context may not be an Activity, and starting an
                    // activity from a non-Activity context requires a new task.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setAction(Intent.ACTION_VIEW);
                    FileProvider7.setIntentDataAndType(context, install, "application/vnd.android.package-archive", file, true);
                    context.startActivity(install);
                }

                @Override
                public void onCancel(int what) {
                    if (what == 2) ToastUtils.showShort(context.getString(R.string.download_cancel));
                }
            });
        }
    }
}
