/*
 * Turns epoch times and millisecond durations into display text using integer arithmetic.
 */
package com.obtevia.lawyer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Epoch milliseconds in the given pattern, e.g. "yyyy年MM月dd日".
     */
    public static String longToString(long millis, String pattern) {
        // Each call makes its own formatter, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Whole minutes in a duration.
     */
    public static long dealTime(long millis) {
        // The remainder is dropped; for example, 119999 ms gives 1.
        return millis / 60000;
    }

    /**
     * A countdown as HH:mm:ss; hours do not wrap at 24.
     */
    public static String dealShowTimer(long millis) {
        long s = millis / 1000;
        // Example: 3725000 ms gives s = 3725, shown as 01:02:05, and 90000000 ms gives 25:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * A countdown as HH小时mm分ss秒.
     */
    public static String dealShowTimerCN(long millis) {
        long s = millis / 1000;
        return String.format(Locale.CHINA, "%02d小时%02d分%02d秒", s / 3600, s / 60 % 60, s % 60);
    }
}
