// Stand-in for NoHttp's rest.RestRequest: runs the call and parses the body with parseResponse.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class RestRequest<T> extends BasicRequest implements Request<T> {

    public RestRequest(String url, RequestMethod method) {
        super(url, method);
    }

    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    /** Runs on a worker thread. Any reply, 4xx/5xx included, is parsed and counts as success. */
    Response<T> execute() {
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection c = connect();
            try {
                Headers headers = new Headers(c.getHeaderFields());
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = bodyStream(c);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) body.write(buffer, 0, len);
                } finally {
                    in.close();
                }
                T result = parseResponse(headers, body.toByteArray());
                return new RestResponse<>(true, result, null, System.currentTimeMillis() - start);
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return new RestResponse<>(false, null, e, System.currentTimeMillis() - start);
        }
    }
}
