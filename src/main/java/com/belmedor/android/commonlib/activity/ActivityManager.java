package com.belmedor.android.commonlib.activity;

/**
 * Screen manager of the application (one instance).
 */
public class ActivityManager {
    private static ActivityManager instance;

    public static synchronized ActivityManager getScreenManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }
}
