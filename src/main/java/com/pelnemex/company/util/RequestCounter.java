/*
 * Produces a daily sequence string from static counters shared by all callers, with lastTime used
 * only to spot a new calendar day.
 */
package com.pelnemex.company.util;

import android.text.TextUtils;

public class RequestCounter {

    private static int count = 0;
    private static int burstCount = 0;
    private static long lastTime;

    // Counter resets each day; it advances after every sixth call or when type is "change".
    public static String nextSequence(String type) {
        long currentTime = System.currentTimeMillis();
        if (!TimeUtils.isSameDayMillis(lastTime, currentTime)) {
            count = 0;
            burstCount = 0;
        }
        lastTime = currentTime;
        if (burstCount >= 5) {
            count++;
            burstCount = 0;
        } else {
            burstCount++;
        }
        // This step adds to the burst step: a sixth call with type change moves count from 0 to 2.
        if (TextUtils.equals(type, "change")) {
            count++;
            burstCount = 0;
        }
        return String.valueOf(count);
    }
}
