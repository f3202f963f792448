/*
 * Caches screen size, density and system bar heights in public static fields that other code reads
 * directly. Loading the class fills the basic metrics from the application. setupFullMetrics also
 * fills maxScreenSide and the two bar heights, which stay 0 until it is called. The getters
 * refresh everything only while their value is still 0.
 */
package com.pelnemex.company.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.pelnemex.company.app.MyApplication;

import java.lang.reflect.Field;

public class ScreenUtils {
    private static double ratio = 0.8;
    public static int screenWidth, screenHeight, minScreenSide, maxScreenSide;
    public static float density, scaledDensity;
    public static float xdpi, ydpi;
    public static int densityDpi;
    public static int statusBarHeight, navigationBarHeight;

    static {
        // Runs once when the class is first used, before any static method body runs, so dpToPx
        // already has a density.
        setupDisplayMetrics(MyApplication.getInstance());
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) setupFullMetrics(MyApplication.getInstance());
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) setupFullMetrics(MyApplication.getInstance());
        return screenHeight;
    }

    public static void setupDisplayMetrics(final Context context) {
        if (context == null) return;
        Context app = context.getApplicationContext();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Only the short side is computed here, and maxScreenSide is left for setupFullMetrics.
        minScreenSide = screenWidth > screenHeight ? screenHeight : screenWidth;

        density = dm.density;
        scaledDensity = dm.scaledDensity;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        densityDpi = dm.densityDpi;

        Log.d("SampleApp.ScreenUtil", "screenWidth=" + screenWidth + " screenHeight=" + screenHeight + " density=" + density);
    }

    public static void setupFullMetrics(final Context context) {
        if (context == null) return;
        Context app = context.getApplicationContext();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        minScreenSide = screenWidth > screenHeight ? screenHeight : screenWidth;
        maxScreenSide = screenWidth < screenHeight ? screenHeight : screenWidth;

        density = dm.density;
        scaledDensity = dm.scaledDensity;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        densityDpi = dm.densityDpi;

        statusBarHeight = getStatusBarHeight(context);
        navigationBarHeight = getNavigationBarHeight(context);

        Log.d("SampleApp.ScreenUtil", "screenWidth=" + screenWidth + " screenHeight=" + screenHeight + " density=" + density);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads a hidden framework dimension through reflection; any failure, such as the
            // class or field being absent, is caught and the height stays 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取底部navigation bar高度高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the dimension does not exist, which leaves the height at 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px. If setup left density at 0, every result is 0.
        return (int) (dp * density + 0.5f);
    }

}
