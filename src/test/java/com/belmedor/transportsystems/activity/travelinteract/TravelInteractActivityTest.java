/*
 * Follows one 出行互动 report from form to list to map bubble. The test starts logged out, so the
 * first submit only opens LoginActivity, and logging in there sets HttpUtil.isLogin. A second
 * submit then succeeds, and listFirstRow() opens the list, checks its top row, and feeds the
 * list's result back to the screen. A third submit is refused while the form is locked.
 */
package com.belmedor.transportsystems.activity.travelinteract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.InteractiveListActivity;
import com.belmedor.transportsystems.activity.LoginActivity;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.util.HttpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** 出行互动: a report needs a login, is listed first, locks the form for 120 s; a row pops its bubble. */
@RunWith(RobolectricTestRunner.class)
public class TravelInteractActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Opens the list for a result, reads the first row's text, clicks that row, and hands the
     * list's result back to the screen. When the list has no laid-out row yet, getChildAt(0) is
     * null and the NullPointerException goes to the caller.
     */
    private static String listFirstRow(TravelInteractActivity screen) {
        screen.findViewById(R.id.btnRight).performClick();
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        InteractiveListActivity list = Robolectric.buildActivity(InteractiveListActivity.class, open.intent).setup().get();
        ListView rows = list.findViewById(R.id.listView1);
        String first = ((TextView) rows.getChildAt(0).findViewById(R.id.textview)).getText().toString();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Delivers the list's result code and intent to the screen the way the system would after
        // the list finishes. The screen's bubble comes from this.
        shadowOf(screen).receiveResult(open.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return first;
    }

    @Test
    public void aSubmitNeedsALoginIsListedFirstAndLocksTheForm() {
        // isLogin is static and can carry over between tests, so it is reset to force the login
        // path.
        HttpUtil.isLogin = false;
        MainThread.waitFor(() -> AppContext.geoPoint != null);
        TravelInteractActivity screen = Robolectric.buildActivity(TravelInteractActivity.class).setup().get();
        // The location text is filled asynchronously from geoPoint, and the expected list text is
        // built from it later.
        MainThread.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_location)).getText().length() > 0);
        // radio1 shows collect_layout, which holds the form filled in below.
        screen.findViewById(R.id.radio1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.collect_layout).getVisibility());
        screen.findViewById(R.id.lukuang7).performClick(); // 交通事故
        ((Spinner) screen.findViewById(R.id.sp_direction)).setSelection(3); // 北向南

        screen.findViewById(R.id.btn_submit).performClick();
        // Without a login, submit starts LoginActivity instead of sending the report.
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginScreen.findViewById(R.id.et_username)).setText("zhangsan");
        ((EditText) loginScreen.findViewById(R.id.et_psw)).setText("abc123");
        loginScreen.findViewById(R.id.login_btn).performClick();
        // The login reply is handled on the main thread, which waitFor keeps running.
        MainThread.waitFor(() -> HttpUtil.isLogin);

        screen.findViewById(R.id.btn_submit).performClick();
        MainThread.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Hiding collect_layout after success is how the form is locked.
        MainThread.waitFor(() -> View.GONE == screen.findViewById(R.id.collect_layout).getVisibility());
        String address = ((TextView) screen.findViewById(R.id.tv_location)).getText().toString();
        // The list may not hold the new report yet, so each poll opens a fresh list. A
        // RuntimeException from an empty list counts as not yet.
        MainThread.waitFor(() -> {
            try {
                return listFirstRow(screen).endsWith(address + "北向南方向交通事故");
            } catch (RuntimeException e) {
                return false;
            }
        });
        MapView map = screen.findViewById(R.id.bmapView);
        // The bubble is added last, so it is the map's final child.
        TextView bubble = (TextView) map.getChildAt(map.getChildCount() - 1);
        assertTrue(bubble.getText().toString().startsWith("0分钟前提交\n" + address));

        screen.findViewById(R.id.btn_submit).performClick();
        // The third submit comes right after the second and is refused with the road_collect
        // message.
        assertEquals(screen.getString(R.string.road_collect), ShadowToast.getTextOfLatestToast());
    }
}
