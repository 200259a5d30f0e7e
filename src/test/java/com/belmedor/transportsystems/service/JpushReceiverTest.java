/*
 * Drives the push flow through broadcasts. Two pushes are received, then one is opened, and the
 * test checks that the receiver starts JpushActivity. It then builds that screen from the recorded
 * intent and checks that its list holds both pushes, with the second one on top.
 */
package com.belmedor.transportsystems.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.JpushActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A received push is stored; opening one shows the list of them, newest first. */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void receive(String title, String alert) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // next push is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedPushesAreListedWhenOneIsOpened() {
        receive("停运通知", "12路今晚停运");
        receive("绕行通知", "906路绕行金水路");

        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow application records the receiver's startActivity without launching anything,
        // so the test takes the intent from there and builds the activity itself.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(JpushActivity.class.getName(), open.getComponent().getClassName());

        JpushActivity list = Robolectric.buildActivity(JpushActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.listView1);
        assertEquals(2, rows.getAdapter().getCount());
        TextView first = rows.getAdapter().getView(0, null, rows).findViewById(android.R.id.text1);
        // The second push is the newest, so its title is in row 0.
        assertEquals("绕行通知", first.getText().toString());
    }
}
