/*
 * Handles two JPush broadcasts. When a notification is received, its title, alert and extra fields
 * are copied into a JpushInfo stamped with the current day and stored through xUtils. When a
 * notification is opened, JpushActivity is started, and any running instance is finished first.
 */
package com.belmedor.transportsystems.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.belmedor.transportsystems.activity.JpushActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.JpushInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.ex.DbException;

public class JpushReceiver extends BroadcastReceiver {
    private List<JpushInfo> list;
    private JpushInfo jpInfo;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // The pattern ends with a space, so the stored day string carries a trailing space.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String date = formatter.format(curDate);
            jpInfo = new JpushInfo();
            jpInfo.setDate(date);

            Bundle bundle = intent.getExtras();
            String title=bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String alert=bundle.getString(JPushInterface.EXTRA_ALERT);
            String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Empty or null fields are left unset on the bean rather than stored as empty strings.
            if (!TextUtils.isEmpty(title)) {
                jpInfo.setTitle(title);
            }
            if(!TextUtils.isEmpty(alert)){
                jpInfo.setAlert(alert);
            }
            if(!TextUtils.isEmpty(extra)){
                jpInfo.setExtra(extra);
            }
            try {
                // A DbException is only printed, so that notification is missing from the stored
                // list.
                BaseApplication.db.saveBindingId(jpInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // A separate check rather than else, though a broadcast carries only one action.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent toList = new Intent(context, JpushActivity.class);
            // A broadcast receiver's context is not an activity, so starting one from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            toList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (JpushActivity.instance != null) {
                // Finishing the running instance means the activity that opens is a new one.
                JpushActivity.instance.finish();
            }
            context.startActivity(toList);
        }
    }

}
