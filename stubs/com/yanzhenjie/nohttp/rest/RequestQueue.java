// Stand-in for NoHttp's rest.RequestQueue: runs requests on worker threads and calls the listener
// on the main thread; a canceled request gets no result, only onFinish.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

    private final ExecutorService executor;
    private final List<RestRequest<?>> requests = new ArrayList<>();

    public RequestQueue(int threadCount) {
        executor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "NoHttp-request");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public <T> void add(final int what, Request<T> request, final OnResponseListener<T> listener) {
        final RestRequest<T> rest = (RestRequest<T>) request;
        synchronized (requests) {
            requests.add(rest);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!rest.isCanceled()) listener.onStart(what);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = rest.isCanceled() ? null : rest.execute();
                synchronized (requests) {
                    requests.remove(rest);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && !rest.isCanceled()) {
                            if (((RestResponse<T>) response).succeed) listener.onSucceed(what, response);
                            else listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    public void cancelBySign(Object sign) {
        synchronized (requests) {
            for (RestRequest<?> request : requests) {
                if (sign != null && sign.equals(request.getCancelSign())) request.cancel();
            }
        }
    }
}
