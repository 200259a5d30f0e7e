/*
 * Robolectric tests for the get-on alarm screen, together with static helpers that the other
 * screen tests in this package import. The usual path is openInsert, which taps add and builds the
 * insert screen from the intent it started, then pickLine, which types a line and waits for its
 * stations, then tap, which clicks a station row to add the alarm. notice then waits for the
 * single resulting notification. Each test that depends on the time of day sets the standin.clock
 * system property before building the screen. Stored alarms and the static alarm managers of both
 * services are cleared before each test.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.mycollect.AlarmGetonInsertActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.AlarmGetonInfo;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.service.AlarmGetoffService;
import com.belmedor.transportsystems.service.AlarmGetonService;
import com.belmedor.transportsystems.util.CollectRms;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** Get-on alarms: adding one from the line's stations, the bus check, refusals, the list's edits. */
@RunWith(RobolectricTestRunner.class)
public class BusWaitAlarmGetOnActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; pickLine waits for the line and station answers requested
        // through it.
        StandInServer.start();
    }

    /** Logged in, with no alarm or alarm manager left from an earlier test (the database stays open). */
    @Before
    public void login() throws Exception {
        BaseApplication.db.delete(AlarmGetonInfo.class);
        // The same user id as the rows built by alarm().
        new CollectRms(RuntimeEnvironment.getApplication()).saveData("userid", "u1");
        AlarmGetonService.manager = null;
        AlarmGetoffService.manager = null;
    }

    @Test
    public void addedAlarmIsListedAndRingsWhenTheBusIsOneStationBefore() throws Exception {
        // Set before the screen is built, so its first bus check sees this time.
        System.setProperty("standin.clock", "05:36"); // 1路's first bus is at station 3
        BusWaitAlarmGetOnActivity screen = Robolectric.buildActivity(BusWaitAlarmGetOnActivity.class).setup().get();
        // With no stored alarm, the empty-list view is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
        tap(pickLine(openInsert(screen), "1路"), "紫荆山");
        assertEquals("添加闹铃成功", ShadowToast.getTextOfLatestToast());

        // notice() waits until exactly one notification exists.
        Notification n = notice();
        assertEquals("上车提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("紫荆山车到了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The key joins line name, direction and station id.
        AlarmGetonInfo stored = BaseApplication.db.findById(AlarmGetonInfo.class, "1路-0-1004_0");
        // Worked case: the bus is at station 3 and the alarm is for station 4 with 1 station
        // ahead, and 4 - 3 = 1, so the first check rings.
        assertEquals("1路/0/4/1", stored.getLineName() + "/" + stored.getIsUpDown() + "/"
                + stored.getStationNum() + "/" + stored.getStationCount());
        // A new alarm covers the whole day by default.
        assertEquals("00:00-23:59", stored.getStartTime() + "-" + stored.getEndTime());
        assertFalse(stored.getAlarmSwitch()); // rung once, then off
        ListView list = screen.findViewById(R.id.lv_alarm);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("紫荆山", text(row(list, 0), R.id.tv_option));
        // The empty-list view hides once a row exists.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void noBusNearGivesNoNotice() {
        // A bus at station 2 is two stations before 4, more than the 1 station ahead; the bus at 6
        // lies beyond station 4.
        System.setProperty("standin.clock", "05:45"); // 1路's buses are at stations 2 and 6
        BusWaitAlarmGetOnActivity screen = Robolectric.buildActivity(BusWaitAlarmGetOnActivity.class).setup().get();
        tap(pickLine(openInsert(screen), "1路"), "紫荆山");
        // The manager holds only this alarm, at index 0.
        AlarmGetonInfo alarm = AlarmGetonService.getAlarmManager(screen).getAlarmGetonInfo(0);
        shadowOf(Looper.getMainLooper()).idle(); // the first check is sent
        // Waiting for the rescheduled message shows the check has been answered. Without this
        // wait, the notification count below could be read before any answer arrived.
        MainThread.waitFor(() -> alarm.getHandler().hasMessages(0)); // answered "0": asks again later
        assertEquals(0, shadowOf(notifications()).size());
        // Because it did not ring, the alarm stays on.
        assertTrue(alarm.getAlarmSwitch());
    }

    @Test
    public void sameStationOfTheSameLineSixthAlarmAndEmptyBoxAreRefused() throws Exception {
        System.setProperty("standin.clock", "05:45");
        BusWaitAlarmGetOnActivity screen = Robolectric.buildActivity(BusWaitAlarmGetOnActivity.class).setup().get();
        tap(pickLine(openInsert(screen), "1路"), "紫荆山");
        // This station list is kept and reused further down, after another insert screen has been
        // opened.
        ListView stations = pickLine(openInsert(screen), "1路");
        tap(stations, "紫荆山");
        // Same line and same station: refused, and nothing is stored.
        assertEquals("此站点已添加", ShadowToast.getTextOfLatestToast());
        tap(pickLine(openInsert(screen), "906路"), "紫荆山"); // another line at that stop
        // The same station on another line is accepted, so duplicates are judged by line and
        // station together.
        assertEquals("添加闹铃成功", ShadowToast.getTextOfLatestToast());

        for (int i = 1; i <= 3; i++) {
            // Three more rows go straight to the database (ids 2001_0 to 2003_0), bringing the
            // total to 5.
            BaseApplication.db.save(alarm("200" + i + "_0", "站" + i, i));
        }
        // With 5 stored, a sixth add is refused.
        tap(stations, "国基路");
        assertEquals("最多只能添加5个", ShadowToast.getTextOfLatestToast());
        // The refused add leaves the count at 5.
        assertEquals(5, BaseApplication.db.selector(AlarmGetonInfo.class).count());

        AlarmGetonInsertActivity insert = openInsert(screen);
        // A new insert screen with nothing typed; pressing the search button is refused.
        insert.findViewById(R.id.btn_refresh).performClick();
        assertEquals("输入框不可为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheFirstOfTwoKeepsTheSecond() throws Exception {
        // Saved in this order, so 二七广场 is row 0.
        BaseApplication.db.save(alarm("1002_0", "二七广场", 2));
        BaseApplication.db.save(alarm("1004_0", "紫荆山", 4));
        BusWaitAlarmGetOnActivity screen = Robolectric.buildActivity(BusWaitAlarmGetOnActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_alarm);
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("紫荆山", text(row(list, 0), R.id.tv_option));
        List<AlarmGetonInfo> stored = BaseApplication.db.findAll(AlarmGetonInfo.class);
        assertEquals(1, stored.size());
        assertEquals("1004_0", stored.get(0).getStationId());
        // The manager's list shrinks too, not only the adapter and the database.
        assertEquals(1, AlarmGetonService.getAlarmManager(screen).getAlarmGetonInfoListCount());
    }

    @Test
    public void rowSetsStationsAheadSwitchAndAWindowWhoseStartIsBeforeItsEnd() throws Exception {
        BaseApplication.db.save(alarm("1004_0", "紫荆山", 4));
        BusWaitAlarmGetOnActivity screen = Robolectric.buildActivity(BusWaitAlarmGetOnActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_alarm);

        row(list, 0).findViewById(R.id.tv_stationcount_select_layout).performClick();
        pickFromList(2); // 3站
        // Positions are zero-based, so index 2 is the third option.
        assertEquals("提前提醒:3站", text(row(list, 0), R.id.tv_stationcount_select));
        ((android.widget.CheckBox) row(list, 0).findViewById(R.id.btn_switch)).performClick();
        AlarmGetonInfo stored = BaseApplication.db.findById(AlarmGetonInfo.class, "1004_0");
        // The station count chosen in the dialog is stored on the row.
        assertEquals(3, stored.getStationCount().intValue());
        assertFalse(stored.getAlarmSwitch());

        // Opens the time-window dialog; the row's window is 00:00-23:59.
        row(list, 0).findViewById(R.id.tv_time_select_layout).performClick();
        Dialog picker = ShadowAlertDialog.getLatestDialog();
        // Dragging 23 items back takes the end hour from 23 to 00, and 59 items takes the minutes
        // from 59 to 00.
        drag(picker.findViewById(R.id.end_hour), -23); // 00
        drag(picker.findViewById(R.id.end_min), -59); // 00
        picker.findViewById(R.id.time_sure).performClick();
        // A start of 00:00 is not before an end of 00:00, so the window is refused and the dialog
        // stays open.
        assertEquals("开始时间需小于结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        // Nine items forward from 00 gives 09, and this time the window is accepted.
        drag(picker.findViewById(R.id.end_hour), 9); // 09
        picker.findViewById(R.id.time_sure).performClick();
        assertFalse(picker.isShowing());
        assertEquals("00:00-09:00", text(row(list, 0), R.id.tv_time_select));
        assertEquals("09:00", BaseApplication.db.findById(AlarmGetonInfo.class, "1004_0").getEndTime());
    }

    @Test
    public void aRecycledRowShowingAnotherAlarmLeavesTheFirstAlarmOn() throws Exception {
        // With no bus near, no alarm rings and turns itself off, so only the row binding can
        // change a switch here.
        System.setProperty("standin.clock", "05:45"); // no bus near either station
        BaseApplication.db.save(alarm("1004_0", "紫荆山", 4));
        AlarmGetonInfo off = alarm("1002_0", "二七广场", 2);
        off.setAlarmSwitch(false);
        BaseApplication.db.save(off);
        BusWaitAlarmGetOnActivity screen = Robolectric.buildActivity(BusWaitAlarmGetOnActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_alarm);
        // Binding row 1 into row 0's view, as a ListView does when it recycles views. This must
        // not write the off switch onto 紫荆山's stored alarm.
        View recycled = list.getAdapter().getView(0, null, list); // 紫荆山, on
        list.getAdapter().getView(1, recycled, list); // 二七广场, off, shown in the same view
        assertTrue("紫荆山's alarm was switched off",
                BaseApplication.db.findById(AlarmGetonInfo.class, "1004_0").getAlarmSwitch());
    }

    /** Taps the list screen's add button and starts the screen it asks for. */
    static AlarmGetonInsertActivity openInsert(Activity list) {
        // The add button starts an activity; getNextStartedActivity returns that intent so the
        // insert screen can be built from it.
        list.findViewById(R.id.btn_add).performClick();
        return Robolectric.buildActivity(AlarmGetonInsertActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Types the line, picks the first suggestion and waits for its stations. */
    static ListView pickLine(AlarmGetonInsertActivity screen, String typed) {
        AutoCompleteTextView box = screen.findViewById(R.id.et_inputLine);
        box.setText(typed);
        // Suggestions arrive asynchronously, so the test waits until the adapter has at least one.
        MainThread.waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
        // Called directly with null views and position 0, which picks the first suggestion without
        // a dropdown.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ListView stations = screen.findViewById(R.id.listView_result);
        // The stations also load asynchronously after the pick.
        MainThread.waitFor(() -> stations.getAdapter() != null && stations.getAdapter().getCount() > 0);
        return stations;
    }

    /**
     * Scans the adapter for the first station with this exact name and clicks a newly built row
     * view for it. If no station matches, it throws AssertionError with the name.
     */
    static void tap(ListView stations, String name) {
        for (int i = 0; i < stations.getAdapter().getCount(); i++) {
            if (name.equals(((AlarmGetonInfo) stations.getAdapter().getItem(i)).getStationName())) {
                // Uses a new view rather than a visible child, so it works before the list has
                // been laid out.
                stations.getAdapter().getView(i, null, stations).performClick();
                return;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * A new view for each call, built with no view to reuse, shows the adapter's current data and
     * carries its listeners.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a row of the latest SimpleListDialog. */
    static void pickFromList(int position) {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        // The options list is taken to be the first child of the dialog's content area.
        ListView options = (ListView) content.getChildAt(0);
        // The position is also passed as the row id.
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification notice() {
        // Waits until the count is exactly one, so a second notification would keep it waiting.
        MainThread.waitFor(() -> shadowOf(notifications()).size() == 1);
        return shadowOf(notifications()).getAllNotifications().get(0);
    }

    /** Drags a picker by items: positive moves to later items (upwards), negative to earlier ones. */
    private static void drag(View picker, int items) {
        // Pixels per item: scaledDensity times 22 times 1.8. For example, at a scaled density of
        // 1.0 that is 39.6 px.
        float step = picker.getResources().getDisplayMetrics().scaledDensity * 22 * 1.8f;
        long t = SystemClock.uptimeMillis();
        // Starts low on the screen. Moving 23 items back ends at 1000 + 23 × 39.6 = 1910.8, and 9
        // items forward ends at 1000 - 9 × 39.6 = 643.6.
        float y = 1000;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 0; i < Math.abs(items); i++) {
            // The minus sign means a positive count moves the finger up.
            y -= Math.signum(items) * step;
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
    }

    private static AlarmGetonInfo alarm(String stationId, String name, int stationNum) {
        AlarmGetonInfo a = new AlarmGetonInfo();
        a.setStationId(stationId);
        a.setStationName(name);
        a.setLineName("1路");
        a.setIsUpDown(0);
        a.setStationNum(stationNum);
        a.setStationCount(1);
        a.setOrientationInfo("国基路");
        a.setStartTime("00:00");
        a.setEndTime("23:59");
        a.setAlarmSwitch(true);
        a.setIsGetonorGetoff(0);
        a.setUserID("u1");
        return a;
    }
}
