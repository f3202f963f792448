/*
 * Stand-in for Sofia's com.yanzhenjie.sofia.Sofia: colours the status and navigation bars
 * through the activity's Window (API 21 and up; earlier versions keep the theme's colours).
 */
package com.yanzhenjie.sofia;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class Sofia {

    public static Bar with(Activity activity) {
        final Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        return new Bar() {
            @Override
            public Bar statusBarBackground(int color) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(color);
                }
                return this;
            }

            @Override
            public Bar navigationBarBackground(int color) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setNavigationBarColor(color);
                }
                return this;
            }
        };
    }
}
