package com.pelnemex.company.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * The current local time in the pattern TimeUtils.isBefore parses.
     */
    public static String getNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
