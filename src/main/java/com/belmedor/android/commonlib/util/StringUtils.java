package com.belmedor.android.commonlib.util;

import java.util.UUID;

public class StringUtils {

    /** true when the string has a character other than white space. */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /** a new random id (32 hex digits, no dashes). */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
