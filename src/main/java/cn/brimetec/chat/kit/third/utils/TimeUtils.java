/*
 * Turns a message timestamp into a short label relative to the current local date.
 */
package cn.brimetec.chat.kit.third.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Message times as lists show them.
 */
public class TimeUtils {
    /**
     * Today "HH:mm", yesterday "昨天", this year "MM-dd", else "yyyy-MM-dd".
     */
    public static String getMsgFormatTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        String pattern;
        // The year is checked first, so the day-of-year comparisons below only run within one
        // year. December 31 viewed on January 1 therefore shows the full date, not "昨天".
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR) == 1) {
            return "昨天";
        } else {
            pattern = "MM-dd";
        }
        // Builds a new formatter on every call, so nothing is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }
}
