/*
 * Time helpers for millisecond durations and for date strings in the pattern yyyy-MM-dd HH:mm:ss.
 * Each string method parses with a new SimpleDateFormat in the default time zone. On a parse
 * failure it prints the stack trace and returns its starting value of false, 0 or zeros.
 * isSameDayMillis drives RequestCounter's daily reset.
 */
package com.pelnemex.company.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static String formatHms(long duration) {
        long second = duration / 1000;
        String timeString = "";
        // Whole seconds only: 3,725,000 ms is 3725 s, giving 01h02m05s. Under an hour the hour is
        // written as 00, and more than 99 hours simply prints more digits.
        if (second >= 1 * 60 * 60) {
            long hour = second / (60 * 60);
            long minute = (second % (60 * 60)) / 60;
            long seconds = (second % (60 * 60)) % 60;
            timeString = String.format("%02dh%02dm%02ds", hour, minute, seconds);
        } else {
            long minute = second / 60;
            long seconds = second % 60;
            timeString = String.format("00h%02dm%02ds", minute, seconds);
        }
        return timeString;
    }

    public static boolean isSameDayMillis(long millis1, long millis2) {
        return isSameDay(new Date(millis1), new Date(millis2));
    }

    /**
     * 判断给定的日期是否是同一天
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calDateA = Calendar.getInstance();
        Calendar calDateB = Calendar.getInstance();
        calDateA.setTime(date1);
        calDateB.setTime(date2);

        // Year plus day-of-year in the default time zone decides the result, so 23:59 and 00:01 of
        // the next day differ.
        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
            && calDateA.get(Calendar.DAY_OF_YEAR) == calDateB.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isBefore(String time1, String time2) {
        boolean ret = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1;
        Date date2;
        try {
            date1 = df.parse(time1);
            date2 = df.parse(time2);
            long diff = date1.getTime() - date2.getTime();
            // Equal times give a diff of 0 and so return false.
            if (diff < 0) ret = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static long diffMillis(String time1, String time2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff = 0;
        try {
            Date date1 = df.parse(time1);
            Date date2 = df.parse(time2);
            long timestamp1 = date1.getTime();
            long timestamp2 = date2.getTime();
            // The difference is absolute, so the argument order does not matter.
            diff = timestamp1 < timestamp2 ? timestamp2 - timestamp1 : timestamp1 - timestamp2;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * Same split as formatHms but with colons, so 59,000 ms gives 00:00:59.
     */
    public static String formatClock(long duration) {
        long second = duration / 1000;
        String timeString = "";
        if (second >= 1 * 60 * 60) {
            long hour = second / (60 * 60);
            long minute = (second % (60 * 60)) / 60;
            long seconds = (second % (60 * 60)) % 60;
            timeString = String.format("%02d:%02d:%02d", hour, minute, seconds);
        } else {
            long minute = second / 60;
            long seconds = second % 60;
            timeString = String.format("00:%02d:%02d", minute, seconds);
        }
        return timeString;
    }

    public static int[] splitDuration(long duration) {
        long second = duration / 1000;
        int timeArray[] = {0, 0, 0};
        if (second >= 1 * 60 * 60) {
            long hour = second / (60 * 60);
            long minute = (second % (60 * 60)) / 60;
            long seconds = (second % (60 * 60)) % 60;
            timeArray[0] = (int) hour;
            timeArray[1] = (int) minute;
            timeArray[2] = (int) seconds;
        } else {
            long minute = second / 60;
            long seconds = second % 60;
            // Below one hour the array has only two slots, minutes and seconds, so callers must
            // check its length: 125,000 ms gives {2, 5}, while 3,600,000 ms gives {1, 0, 0}.
            timeArray = new int[]{(int) minute, (int) seconds};
        }
        return timeArray;
    }

    public static long[] diffParts(String time1, String time2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long day = 0, hour = 0, min = 0, sec = 0;
        try {
            Date date1 = df.parse(time1);
            Date date2 = df.parse(time2);
            long timestamp1 = date1.getTime();
            long timestamp2 = date2.getTime();
            long diff = timestamp1 < timestamp2 ? timestamp2 - timestamp1 : timestamp1 - timestamp2;
            // Takes whole days first, then the hours, minutes and seconds left over: 90,061,000 ms
            // gives day 1, hour 25 − 24 = 1, min 1501 − 1440 − 60 = 1 and sec 1.
            day = diff / (24 * 60 * 60 * 1000);
            hour = (diff / (60 * 60 * 1000) - day * 24);
            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new long[]{day, hour, min, sec};
    }

}
