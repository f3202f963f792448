// Stand-in for NoHttp's rest.Request: a request whose reply is parsed into T.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Binary;

import java.util.List;

public interface Request<T> {

    void add(String key, String value);

    void add(String key, Binary binary);

    void add(String key, List<Binary> binaries);

    void setCancelSign(Object sign);

    void cancel();
}
