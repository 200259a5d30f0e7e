/* Stand-in for xUtils 2's LogUtils: logs to android.util.Log, tagged with the caller's class and method. */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void i(String msg) {
        Log.i(tag(), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(tag(), String.valueOf(msg));
    }

    private static String tag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String c = caller.getClassName();
        return c.substring(c.lastIndexOf('.') + 1) + "." + caller.getMethodName();
    }
}
