// Stand-in for NoHttp's download.DownloadQueue: runs downloads on worker threads and calls the
// listener on the main thread.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadQueue {

    private final ExecutorService executor;

    public DownloadQueue(int threadCount) {
        executor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "NoHttp-download");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        final Poster poster = new Poster(listener);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.download(what, poster);
            }
        });
    }

    /** Hands each download event to the listener on the main thread. */
    static class Poster {
        private final DownloadListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());

        Poster(DownloadListener listener) {
            this.listener = listener;
        }

        void onStart(final int what, final Headers headers, final long allCount) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Every start is reported as a fresh download (isResume false, rangeSize 0) in
                    // this stub, unlike NoHttp, which reports a resumed range download with the
                    // size it already has.
                    listener.onStart(what, false, 0, headers, allCount);
                }
            });
        }

        void onProgress(final int what, final int progress, final long fileCount, final long speed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(what, progress, fileCount, speed);
                }
            });
        }

        void onFinish(final int what, final String filePath) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, filePath);
                }
            });
        }

        void onCancel(final int what) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(what);
                }
            });
        }

        void onDownloadError(final int what, final Exception exception) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(what, exception);
                }
            });
        }
    }
}
