// Stand-in for NoHttp's rest.ImageRequest: the body decoded into a Bitmap (null if it is no image).
package com.yanzhenjie.nohttp.rest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

public class ImageRequest extends RestRequest<Bitmap> {

    public ImageRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public Bitmap parseResponse(Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) return null;
        return BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
    }
}
