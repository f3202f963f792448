/*
 * Fetches an image by URL on NoHttp's shared request queue. On success it writes the image as a
 * JPEG at quality 90 to the storage path from SharedPrefs under the given name, then toasts the
 * outcome. The work runs in the response callback, so saveImage returns before anything is
 * written, and a failed request ends silently.
 */
package com.pelnemex.company.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pelnemex.company.app.SharedPrefs;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {

    public static void saveImage(final Context context, String imagePath, String imageName) {
        final String path = SharedPrefs.getInstance().storagePath + File.separator + imageName;
        final File file = new File(path);
        Request<Bitmap> request = NoHttp.createImageRequest(imagePath);
        // ShareImageHelper passes the same what value 490 to the same queue, and the callbacks
        // here ignore it.
        int what = 490;
        NoHttp.getRequestQueueInstance().add(what, request, new OnResponseListener<Bitmap>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<Bitmap> response) {
                Bitmap bitmap = response.get();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    // A null bitmap leaves the file empty and shows no toast, yet the scan
                    // broadcast below still runs.
                    if (bitmap != null) {
                        boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                        if (isSuccess) {
                            ToastUtils.showShort("图片已保存成功");
                        } else {
                            ToastUtils.showShort("图片已保存失败");
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showShort("图片已保存失败");
                    // The finally block still runs after this return, so the stream is closed and
                    // the scan is requested after a failure too.
                    return;
                }finally {
                    IoUtils.close(out);
                    // Let the media scanner pick up the saved file
                    Uri uri=Uri.fromFile(file);
                    Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailed(int what, Response<Bitmap> response) {
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
}
