/*
 * Shows short or long toasts through one shared Toast built on the application context. Once it
 * exists, later calls only swap its text and duration and show it again, so every message goes
 * through that single Toast rather than a new one per call.
 */
package com.pelnemex.company.util;

import android.widget.Toast;

import com.pelnemex.company.app.MyApplication;

public class ToastUtils {

    public static Toast toast = null;

    /**
     * res is a string resource id.
     */
    public static void showToastRes(int res) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getInstance(), res, Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(res);
        }
        toast.show();
    }

    public static void showShort(String message) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(message);
        }
        toast.show();
    }

    public static void showLong(String message) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(message);
        }
        toast.show();
    }

}
