/*
 * NoHttp request whose reply body becomes a BasicBean: the body is decoded to text, logged, then
 * parsed with Gson. Requests are POST unless a method is given.
 */
package com.pelnemex.company.webserver.request;

import com.google.gson.Gson;
import com.pelnemex.company.servermodel.BasicBean;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class ServerRequest extends RestRequest<BasicBean> {

    public ServerRequest(String url) {
        super(url, RequestMethod.POST);
    }

    public ServerRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public BasicBean parseResponse(Headers responseHeaders, byte[] responseBody) {
        return parseBean(responseHeaders, responseBody);
    }

    public BasicBean parseBean(Headers responseHeaders, byte[] responseBody) {
        // Decoding is delegated to NoHttp's string request, so the body becomes text the same way
        // as for plain string requests.
        String result = StringRequest.parseResponseString(responseHeaders, responseBody);
        Logger.i("Response application is " + result);
        return parseBean(result);
    }

    /** Parses a reply read as a string, as parseBean does with the raw body. */
    public static BasicBean parseBean(String result) {
        BasicBean response;
        try {
            // Any parse failure yields an empty BasicBean instead of an exception; a null or empty
            // string makes Gson return null, so callers must still check for null.
            response = new Gson().fromJson(result, BasicBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            response = new BasicBean();
        }

        return response;
    }
}
