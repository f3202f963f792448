package com.pelnemex.company.webserver.callback;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * Result of a request sent through RequestHelper, on the main thread. onResponse runs for every
 * reply, non-2xx included, so response.get() can be null; onFailure runs when no reply came.
 */
public interface ResponseCallback<T> {

    void onResponse(int what, Response<T> response);

    void onFailure(int what, Object tag, Exception exception, long networkMillis);
}
