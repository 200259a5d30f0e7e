/*
 * Robolectric tests for the get-off alarm screen: a row's distance to its station as the device
 * position changes, the reminder once within range, and edits made from the list rows. Each test
 * moves the device through the standin.location system property and advances the main looper so
 * the screen's timed checks run. The tests share the database held by BaseApplication.db and the
 * static AlarmGetoffService.manager, so both are reset before each test. The line-picking and
 * row-reading helpers come from BusWaitAlarmGetOnActivityTest.
 */
package com.belmedor.transportsystems.activity;

import static com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivityTest.notice;
import static com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivityTest.openInsert;
import static com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivityTest.pickFromList;
import static com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivityTest.pickLine;
import static com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivityTest.row;
import static com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivityTest.tap;
import static com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.widget.ListView;

import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.AlarmGetonInfo;
import com.belmedor.transportsystems.service.AlarmGetoffService;
import com.belmedor.transportsystems.util.CollectRms;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/** Get-off alarms: the distance to the station as the device moves, the reminder, the list's edits. */
@RunWith(RobolectricTestRunner.class)
public class BusWaitAlarmGetOffActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any test; the line suggestions and station lists that
        // pickLine waits for are requested through it.
        StandInServer.start();
    }

    @Before
    public void login() throws Exception {
        // Stored alarms would otherwise carry over between tests, because the database stays open
        // across them.
        BaseApplication.db.delete(AlarmGetonInfo.class);
        // The same user id as the rows that alarm() builds, so saved rows count as this user's.
        new CollectRms(RuntimeEnvironment.getApplication()).saveData("userid", "u1");
        AlarmGetoffService.manager = null;
    }

    @After
    public void centre() {
        // Clears this test's position so a later test does not start from it.
        System.clearProperty("standin.location");
    }

    @Test
    public void distanceIsShownAndTheAlarmRingsNearTheStation() throws Exception {
        // Set before the activity is built. This point is 0.045 degrees of latitude south of the
        // 34.7615 used for 紫荆山 in EndParkingMapActivityTest, about 5.0 km, which is the distance
        // asserted below.
        System.setProperty("standin.location", "113.6808,34.7165"); // 5 km south of 紫荆山
        BusWaitAlarmGetOffActivity screen = Robolectric.buildActivity(BusWaitAlarmGetOffActivity.class).setup().get();
        ListView stations = pickLine(openInsert(screen), "1路");
        // AppContext.geoPoint is shared static state; clearing it makes the first row show the
        // locating text rather than a distance.
        AppContext.geoPoint = null; // no fix yet
        tap(stations, "紫荆山");
        // Runs the work posted by the tap so the list holds the new alarm before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.lv_alarm);
        assertEquals("(距离:定位中)", text(row(list, 0), R.id.distance));
        // A new get-off alarm starts with a reminder distance of 0.5 km.
        assertEquals("提前距离:0.5千米", text(row(list, 0), R.id.tv_stationcount_select));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // a fix, then the next check
        assertEquals("(距离:5.0千米)", text(row(list, 0), R.id.distance));

        // Now 0.001 degrees north of the station, about 0.1 km, which is inside the 0.5 km
        // reminder distance.
        System.setProperty("standin.location", "113.6808,34.7625"); // 0.1 km north
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Notification n = notice();
        assertEquals("下车提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("紫荆山到了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The alarm's key joins the line, a 0 and the station id. After ringing, its switch is
        // stored as off.
        assertFalse(BaseApplication.db.findById(AlarmGetonInfo.class, "1路-0-1004_1").getAlarmSwitch());
    }

    @Test
    public void reminderDistanceIsStoredAndDeletingTheFirstOfTwoKeepsTheSecond() throws Exception {
        // Rows are listed in the order they are saved, so 二七广场 is row 0 and 紫荆山 is row 1.
        BaseApplication.db.save(alarm("1002_1", "二七广场"));
        BaseApplication.db.save(alarm("1004_1", "紫荆山"));
        BusWaitAlarmGetOffActivity screen = Robolectric.buildActivity(BusWaitAlarmGetOffActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_alarm);
        // The heading joins the line name, two spaces and the orientation set in alarm().
        assertEquals("1路  开往:国基路", text(row(list, 1), R.id.drive_to));

        // row() builds a new view for each call, so every check reads the adapter's current state.
        row(list, 1).findViewById(R.id.tv_stationcount_select_layout).performClick();
        // Positions are zero-based, so this picks the fifth option of the dialog.
        pickFromList(4); // 2.5千米
        assertEquals("提前距离:2.5千米", text(row(list, 1), R.id.tv_stationcount_select));
        // The chosen distance is written to the database as well as to the row.
        assertEquals(2.5, BaseApplication.db.findById(AlarmGetonInfo.class, "1004_1").getStationDistance(), 0);

        // Deleting asks first; dialog_button1 confirms.
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("紫荆山", text(row(list, 0), R.id.tv_option));
        List<AlarmGetonInfo> stored = BaseApplication.db.findAll(AlarmGetonInfo.class);
        assertEquals(1, stored.size());
        assertEquals("1004_1", stored.get(0).getStationId());
    }

    /**
     * Builds a switched-on get-off row (isGetonorGetoff 1) for user u1 with a 0.5 km reminder
     * distance, ready to save directly and skip the insert screen.
     */
    private static AlarmGetonInfo alarm(String stationId, String name) {
        AlarmGetonInfo a = new AlarmGetonInfo();
        a.setStationId(stationId);
        a.setStationName(name);
        a.setLineName("1路");
        a.setOrientationInfo("国基路");
        a.setAlarmSwitch(true);
        a.setStationDistance(0.5);
        a.setIsGetonorGetoff(1);
        a.setUserID("u1");
        return a;
    }
}
