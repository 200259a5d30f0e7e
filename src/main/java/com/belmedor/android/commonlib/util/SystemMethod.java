/*
 * Reads device and app facts from the Android platform and returns each as a String: the app
 * version name, the device model, the SDK level and the OS release.
 */
package com.belmedor.android.commonlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 设备与应用信息
 */
public class SystemMethod {

    /** 应用的版本名，取不到时为空串 */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gives an empty string rather than null, so callers can
            // concatenate the result directly.
            return "";
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** 系统版本号 */
    public static String getPhoneFrimware() {
        return Build.VERSION.RELEASE;
    }
}
