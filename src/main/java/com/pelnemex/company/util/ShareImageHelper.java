/*
 * Prepares images for sharing by writing them under the storage path from SharedPrefs. saveLogo
 * writes a bundled drawable as a PNG at once. downloadImage fetches a URL on NoHttp's shared queue
 * and reports the saved path through SaveCallback later. The lazily created shared instance holds
 * no state of its own.
 */
package com.pelnemex.company.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelnemex.company.R;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.app.SharedPrefs;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ShareImageHelper {

    private static volatile ShareImageHelper instance;

    private ShareImageHelper() {}

    public static ShareImageHelper getInstance() {
        if (instance == null) {
            synchronized (ShareImageHelper.class) {
                if (instance == null) instance = new ShareImageHelper();
            }
        }
        return instance;
    }

    public String saveLogo(String imageName)  {
        //获取资源图片
        Resources res = MyApplication.getInstance().getResources();
        // The stream is closed right after decoding because the Bitmap no longer needs it.
        InputStream in = res.openRawResource(R.drawable.iv_share_logo);
        final Bitmap bitmap = BitmapFactory.decodeStream(in);
        IoUtils.close(in);
        String path = SharedPrefs.getInstance().storagePath + File.separator + imageName;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            // The path is returned even when writing failed or the drawable could not be decoded,
            // so callers cannot tell from it whether the file exists.
            return path;
        } finally {
            IoUtils.close(out);
        }
        return path;
    }

    public String downloadImage(String url, String imageName, final SaveCallback callback) {
        final String path = SharedPrefs.getInstance().storagePath + File.separator + imageName;
        Request<Bitmap> request = NoHttp.createImageRequest(url);
        // 490 is the what value passed back to the listener, which does not read it.
        int what = 490;
        NoHttp.getRequestQueueInstance().add(what, request, new OnResponseListener<Bitmap>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<Bitmap> response) {
                Bitmap bitmap = response.get();
                FileOutputStream out = null;
                // Stays empty when there is no picture or the file cannot be written, so the callers
                // fall back to the logo.
                String savedPath = "";
                try {
                    out = new FileOutputStream(path);
                    if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 70, out)) {
                        savedPath = path;
                    }
                } catch (Exception e) {
                    // The finally block still runs after this return, so the callback gets an
                    // empty path and the stream is closed.
                    return;
                } finally {
                    if (callback != null) callback.onSaved(savedPath);
                    IoUtils.close(out);
                }
            }

            @Override
            public void onFailed(int what, Response<Bitmap> response) {
                // An empty path makes the callers fall back to the saved logo.
                if (callback != null) callback.onSaved("");
            }

            @Override
            public void onFinish(int what) {
            }
        });
        // Returned at once, before the download finishes; only the path given to SaveCallback
        // shows whether the file was written.
        return path;
    }

    /**
     * Receives the written file path, or an empty string when the request failed or the image
     * could not be written.
     */
    public interface SaveCallback {
        void onSaved(String path);
    }

}
