/*
 * Formats the current moment as a date-time string. Each call builds its own formatter, so no
 * formatter state is shared between calls.
 */
package com.belmedor.android.commonlib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurTimeStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
