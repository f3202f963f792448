// Stand-in for NoHttp's rest.RestResponse, the Response the queue hands to listeners.
package com.yanzhenjie.nohttp.rest;

class RestResponse<T> implements Response<T> {

    final boolean succeed;
    private final T result;
    private final Exception exception;
    private final long networkMillis;

    RestResponse(boolean succeed, T result, Exception exception, long networkMillis) {
        this.succeed = succeed;
        this.result = result;
        this.exception = exception;
        this.networkMillis = networkMillis;
    }

    @Override
    public T get() {
        return result;
    }

    /** No request of the app is given a tag. */
    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public long getNetworkMillis() {
        return networkMillis;
    }
}
