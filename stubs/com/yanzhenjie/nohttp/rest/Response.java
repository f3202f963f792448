// Stand-in for NoHttp's rest.Response: the parsed result of one call, or its failure.
package com.yanzhenjie.nohttp.rest;

public interface Response<T> {

    T get();

    Object getTag();

    Exception getException();

    long getNetworkMillis();
}
