/*
 * Application subclass that stores itself in a static field during onCreate, so static helpers can
 * reach a Context without one being passed in. Those helpers keep a last-refresh time string per
 * URL in one SharedPreferences file opened in multi-process mode. They save with apply on API 9
 * and up, and with commit below that. It also caches an ActivityManager that it fetches lazily.
 */
package com.belmedor.android.commonlib.activity;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.belmedor.android.commonlib.util.DateUtil;

import java.util.Map;

public class BackApplication extends Application {
    private static BackApplication _context;
    private ActivityManager activityManager;
    public static Map<String,Long> map;
    private static String LAST_REFRESH_TIME = "last_refresh_time.pref";
    private static boolean sIsAtLeastGB;

    static {
        // SharedPreferences.Editor.apply() exists from API 9 on
        if (Build.VERSION.SDK_INT >= 9) {
            sIsAtLeastGB = true;
        }
    }

    /**
     * Synchronized so that concurrent first calls create and cache only one manager reference.
     */
    public synchronized ActivityManager getActivityManager() {
        if (activityManager == null) {
            activityManager = ActivityManager.getScreenManager();
        }
        return activityManager;
    }

    public static String getLastRefreshTime(String url){
        // When no time is stored for the URL, this returns the current time string from DateUtil
        // without saving it.
        return getPreferences(LAST_REFRESH_TIME).getString(url, DateUtil.getCurTimeStr());
    }
    public static void putToLastRefreshTime(String url,String lastDate) {
        SharedPreferences preferences = getPreferences(LAST_REFRESH_TIME);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(url,lastDate);
        apply(editor);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void apply(SharedPreferences.Editor editor) {
        if (sIsAtLeastGB) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @TargetApi(11)
    public static SharedPreferences getPreferences(String prefName){
        return context().getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
    }
    public static synchronized BackApplication context() {
        // Returns null until onCreate has run, so every preference helper needs the application to
        // be created first.
        return _context;
    }

    public void logout() {
    }
    @Override
    public void onCreate() {
        super.onCreate();
        _context = this;
    }
}
