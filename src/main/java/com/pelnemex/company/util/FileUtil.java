/*
 * Small file helpers for choosing a writable storage root, making sure a directory exists and
 * turning a Bitmap into JPEG bytes.
 */
package com.pelnemex.company.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.pelnemex.company.app.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FileUtil {

    public static File getStorageDir() {
        // Falls back to the app's private files directory when external storage is not mounted or
        // not writable.
        if (FileUtil.isExternalStorageWritable()) {
             return Environment.getExternalStorageDirectory();
        } else {
             return MyApplication.getInstance().getFilesDir();
        }
    }

    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) return file.mkdirs();
        // A plain file at the path is deleted so the directory can be created in its place, and
        // the result is whatever mkdirs reports.
        if (!file.isDirectory()) {
            file.delete();
            return file.mkdirs();
        }
        if (file.exists()) return true;
        return false;
    }

    /**
     * Bitmap 转 byte[]
     *
     * @param recycle 是否需要回收
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        // Recycling here is fine because the JPEG bytes, at quality 30, are already in the stream.
        if (recycle && !bitmap.isRecycled()) bitmap.recycle();
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 判断是否有外部存储
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File file = new File(Environment.getExternalStorageDirectory().getPath());
            return file.canWrite();
        }
        return false;
    }

}
