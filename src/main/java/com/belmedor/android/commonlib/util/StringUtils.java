package com.belmedor.android.commonlib.util;

public class StringUtils {

    /** true when the string has a character other than white space. */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
