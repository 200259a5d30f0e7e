/*
 * Opens the login screen from any context.
 */
package com.belmedor.transportsystems.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belmedor.transportsystems.activity.LoginActivity;
import com.belmedor.transportsystems.base.BaseApplication;

/**
 * 界面跳转
 */
public class UIHelper {

    /** 打开登录界面；没有界面上下文时用应用上下文 */
    public static void toLogin(Context context) {
        // A null context falls back to the application context.
        Context from = context != null ? context : BaseApplication.context();
        Intent intent = new Intent(from, LoginActivity.class);
        if (!(from instanceof Activity)) {
            // A non-Activity context has no task to start the screen into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
