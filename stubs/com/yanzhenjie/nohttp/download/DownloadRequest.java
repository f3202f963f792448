// Stand-in for NoHttp's download.DownloadRequest: a GET whose body is written into a file of the
// given folder, named from Content-Disposition or the last URL segment.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadRequest extends BasicRequest {

    private final String fileFolder;
    private final boolean isDeleteOld;
    private volatile boolean started;
    private volatile boolean finished;

    public DownloadRequest(String url, String fileFolder, boolean isDeleteOld) {
        super(url, RequestMethod.GET);
        this.fileFolder = fileFolder;
        this.isDeleteOld = isDeleteOld;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Runs on a worker thread of the DownloadQueue. */
    void download(int what, DownloadQueue.Poster poster) {
        started = true;
        File temp = null;
        try {
            HttpURLConnection c = connect();
            try {
                if (c.getResponseCode() >= 400) throw new IOException("HTTP " + c.getResponseCode() + ": " + url());
                Headers headers = new Headers(c.getHeaderFields());
                File folder = new File(fileFolder);
                if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot create " + folder);
                File target = new File(folder, fileName(headers));
                if (isDeleteOld && target.exists()) target.delete();
                long total = c.getContentLength();
                poster.onStart(what, headers, total);
                temp = new File(folder, target.getName() + ".nohttp");
                InputStream in = c.getInputStream();
                OutputStream out = new FileOutputStream(temp);
                long count = 0;
                long begin = System.currentTimeMillis();
                int lastProgress = -1;
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        if (isCanceled()) break;
                        out.write(buffer, 0, len);
                        count += len;
                        int progress = total > 0 ? (int) (count * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            long millis = Math.max(1, System.currentTimeMillis() - begin);
                            poster.onProgress(what, progress, count, count * 1000 / millis);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (isCanceled()) {
                    temp.delete();
                    poster.onCancel(what);
                    return;
                }
                if (target.exists()) target.delete();
                if (!temp.renameTo(target)) throw new IOException("Cannot write " + target);
                poster.onFinish(what, target.getAbsolutePath());
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            if (temp != null) temp.delete();
            if (isCanceled()) poster.onCancel(what);
            else poster.onDownloadError(what, e);
        } finally {
            finished = true;
        }
    }

    private String fileName(Headers headers) {
        String disposition = headers.getValue("Content-Disposition");
        if (disposition != null) {
            for (String part : disposition.split(";")) {
                part = part.trim();
                if (part.startsWith("filename=")) {
                    String name = part.substring(9).replace("\"", "").trim();
                    if (name.length() > 0) return new File(name).getName();
                }
            }
        }
        String path = url();
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.length() > 0 ? name : Long.toString(System.currentTimeMillis());
    }
}
